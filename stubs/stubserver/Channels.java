/*
 * Stand-in for the app's backend (see StubServer): the long-polling channel. A GET on /channel
 * keeps the response open and writes one JSON message per line: first the handshake with the
 * channel id, then keep-alives and the messages of the topics the app subscribed to
 * (graph_sync, tracker_status, start_failed).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

final class Channels {

    static final long KEEP_ALIVE_SECONDS = 5;
    static final long KEEP_ALIVE_TTL_SECONDS = 11;
    private static final String CLOSE = "";

    private static final class Channel {
        final String id;
        final String userId;
        final Set<String> topics = ConcurrentHashMap.newKeySet();
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        Channel(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private final StubServer s;
    private final Map<String, Channel> open = new ConcurrentHashMap<>();

    Channels(StubServer s) {
        this.s = s;
    }

    void register() {
        s.route("GET", "channel", true, (StubServer.Streaming) this::connect);
        s.route("POST", "channel/{id}/subscribe/{topic}", true, this::subscribe);
    }

    private Object connect(Req r) {
        Channel c = new Channel(Store.newToken().substring(0, 24), r.user);
        open.put(c.id, c);
        return (StubServer.Streamer) out -> {
            try {
                JsonObject hello = new JsonObject();
                hello.addProperty("message", "handshake");
                hello.addProperty("channel_id", c.id);
                hello.addProperty("keep_alive", KEEP_ALIVE_SECONDS);
                hello.addProperty("keep_alive_ttl", KEEP_ALIVE_TTL_SECONDS);
                hello.addProperty("persistent", false);
                write(out, hello.toString());
                while (true) {
                    String line = c.queue.poll(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                    if (CLOSE.equals(line)) {
                        return;
                    }
                    if (line == null) {
                        synchronized (s.store) {
                            if (s.store.userOfToken(r.bearer()) == null) {
                                return;
                            }
                        }
                        JsonObject alive = new JsonObject();
                        alive.addProperty("message", "keep-alive");
                        alive.addProperty("channel_id", c.id);
                        alive.addProperty("keep_alive", KEEP_ALIVE_SECONDS);
                        line = alive.toString();
                    }
                    write(out, line);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                open.remove(c.id);
            }
        };
    }

    private static void write(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private Object subscribe(Req r) {
        Channel c = open.get(r.var("id"));
        if (c == null || !c.userId.equals(r.user)) {
            throw new Fail(404, 4040, "No open channel " + r.var("id"));
        }
        String topic = r.var("topic");
        if (!topic.equals("graph_sync") && !topic.equals("tracker_status") && !topic.equals("start_failed")) {
            throw new Fail(400, 4014, "Unknown topic " + topic);
        }
        c.topics.add(topic);
        return null;
    }

    /** Sends the message to every open channel of the user that subscribed to the topic. */
    void publish(String userId, String topic, JsonObject message) {
        for (Channel c : open.values()) {
            if (c.userId.equals(userId) && c.topics.contains(topic)) {
                c.queue.add(message.toString());
            }
        }
    }

    void graphSync(String userId) {
        JsonObject m = new JsonObject();
        m.addProperty("message", "graph_sync");
        m.addProperty("user_id", userId);
        publish(userId, "graph_sync", m);
    }

    /** The tracker's state, commands, last hardware report and position, to all who see it. */
    void trackerStatus(Store.Node tracker) {
        Store st = s.store;
        JsonObject m = new JsonObject();
        m.addProperty("message", "tracker_status");
        m.addProperty("tracker_id", tracker.str("hw_id"));
        m.addProperty("tracker_state", tracker.str("state"));
        m.addProperty("tracker_state_reason", tracker.str("state_reason"));
        String[][] names = {{"live_tracking_state", "live_tracking"}, {"led_control_state", "led_control"},
                {"buzzer_control_state", "buzzer_control"}, {"pos_request_state", "pos_request"}};
        for (String[] n : names) {
            Store.Node state = st.node(tracker.one(n[0]));
            if (state != null) {
                m.add(n[1], Trackers.commandJson(state));
            }
        }
        Store.Node hw = st.node(tracker.one("device_hw_report"));
        if (hw != null) {
            JsonObject h = new JsonObject();
            h.addProperty("battery_level", (long) Trackers.num(hw, "battery_level"));
            h.addProperty("time", (long) Trackers.num(hw, "time"));
            m.add("hardware", h);
        }
        Store.Node pos = st.node(tracker.one("device_pos_report"));
        if (pos != null) {
            JsonObject p = new JsonObject();
            p.add("latlong", pos.fields.get("latlong"));
            p.addProperty("altitude", (int) Trackers.num(pos, "altitude"));
            p.addProperty("accuracy", (long) Trackers.num(pos, "pos_uncertainty"));
            p.add("sensor_used", pos.fields.get("sensor_used"));
            p.addProperty("speed", Trackers.num(pos, "speed"));
            p.addProperty("course", (int) Trackers.num(pos, "course"));
            p.addProperty("time", (long) Trackers.num(pos, "time"));
            p.addProperty("time_rcvd", (long) Trackers.num(pos, "time_rcvd"));
            p.add("nearby_user_id", pos.fields.get("nearby_user_id"));
            m.add("position", p);
        }
        for (String viewer : Trackers.viewers(st, tracker)) {
            publish(viewer, "tracker_status", m);
        }
    }

    void closeAll() {
        for (Channel c : open.values()) {
            c.queue.add(CLOSE);
        }
    }
}
