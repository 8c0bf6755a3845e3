/*
 * Stand-in for the app's backend (see StubServer): a tracker's scan for Wi-Fi networks, which no
 * tracker here can make. A run puts in the networks a tracker sees under /_admin/wifi_networks
 * ({"tracker": ID or hardware id, "wifis": [{"ssid": ..., "signal_strength": 0-100}, ...]}).
 * The command wifi_scan (PUT tracker/{id}/command/wifi_scan/on) starts a scan; the first read of
 * its result (GET tracker/{id}/wifi_scan_result) answers in_progress, later reads done with those
 * networks.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

final class WifiScan {

    /** Its tracker lookup: by id or hardware id, if the caller may see it. */
    private final Trackers trackers;
    /** The networks each tracker sees, by tracker id. */
    private final Map<String, JsonArray> networks = new HashMap<>();
    /** Trackers with a scan, by id: true while its result has not been read since the start. */
    private final Map<String, Boolean> justStarted = new HashMap<>();

    private WifiScan(StubServer s) {
        this.trackers = new Trackers(s);
    }

    /** Registered before Trackers, whose command route takes any command name. */
    static void register(StubServer s) {
        WifiScan w = new WifiScan(s);
        s.route("POST", "_admin/wifi_networks", false, r -> {
            JsonObject b = r.json();
            w.networks.put(Admin.trackerNode(s, StubServer.required(b, "tracker")).id, b.getAsJsonArray("wifis"));
            return null;
        });
        s.route("PUT", "tracker/{id}/command/wifi_scan/{state}", true, w::start);
        s.route("GET", "tracker/{id}/wifi_scan_result", true, w::result);
    }

    private Object start(Req r) {
        Store.Node tracker = trackers.tracker(r, r.var("id"));
        if (!"on".equals(r.var("state"))) {
            throw new Fail(400, 4006, "A Wi-Fi scan is started with on");
        }
        justStarted.put(tracker.id, true);
        JsonObject o = new JsonObject();
        o.addProperty("active", true);
        o.addProperty("pending", true);
        o.addProperty("timeout", 60.0);
        o.addProperty("remaining", 60.0);
        return o;
    }

    private Object result(Req r) {
        Store.Node tracker = trackers.tracker(r, r.var("id"));
        Boolean started = justStarted.put(tracker.id, false);
        if (started == null) {
            justStarted.remove(tracker.id);
            throw new Fail(404, 6010, "No Wi-Fi scan of tracker " + r.var("id"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", started ? "in_progress" : "done");
        o.add("wifis", started ? new JsonArray() : networks.getOrDefault(tracker.id, new JsonArray()));
        return o;
    }
}
