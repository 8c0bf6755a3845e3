/*
 * Stand-in for the app's backend (see StubServer): what a run puts in. The same calls as the
 * public methods of StubServer, over HTTP under /_admin/ for a server started on its own:
 * accounts, trackers, positions, hardware reports, subscription changes, config, pull
 * notifications, breed lists, firmware, and reading back the outbox and recorded events.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

final class Admin {

    private Admin() {
    }

    static void register(StubServer s) {
        s.route("POST", "_admin/account", false, r -> {
            JsonObject b = r.json();
            JsonObject o = new JsonObject();
            o.addProperty("user_id", s.addAccount(StubServer.required(b, "email"), StubServer.required(b, "password"),
                    StubServer.str(b, "first_name"), StubServer.str(b, "last_name")));
            return o;
        });
        s.route("POST", "_admin/tracker", false, r -> {
            JsonObject b = r.json();
            Store.Account owner = s.store.accountByEmail(StubServer.required(b, "email"));
            if (owner == null) {
                throw new Fail(404, 8010, "No account " + StubServer.str(b, "email"));
            }
            Store.Node t = Trackers.addTracker(s.store, owner.userId, StubServer.required(b, "hw_id"),
                    StubServer.str(b, "model_number"), StubServer.str(b, "pet_name"), StubServer.str(b, "pet_type"));
            if (b.has("self_test_available")) {
                t.fields.addProperty("self_test_available", b.get("self_test_available").getAsBoolean());
            }
            if (b.has("supported_geofence_types")) {
                t.fields.add("supported_geofence_types", b.get("supported_geofence_types"));
            }
            s.channels.graphSync(owner.userId);
            return Store.ref(t);
        });
        s.route("POST", "_admin/position", false, r -> {
            JsonObject b = r.json();
            Double acc = StubServer.num(b, "accuracy");
            Double course = StubServer.num(b, "course");
            Double alt = StubServer.num(b, "alt");
            return Trackers.addPosition(s, trackerNode(s, StubServer.required(b, "tracker")),
                    StubServer.num(b, "lat"), StubServer.num(b, "lng"), acc == null ? null : acc.intValue(),
                    StubServer.str(b, "sensor"), StubServer.num(b, "speed"), course == null ? null : course.intValue(),
                    alt == null ? null : alt.intValue(), StubServer.num(b, "time"), null);
        });
        s.route("POST", "_admin/hardware", false, r -> {
            JsonObject b = r.json();
            Double battery = StubServer.num(b, "battery_level");
            Trackers.addHardwareReport(s, trackerNode(s, StubServer.required(b, "tracker")),
                    battery == null ? 100 : battery.intValue(), StubServer.str(b, "hw_status"), StubServer.num(b, "time"));
            return null;
        });
        s.route("PUT", "_admin/subscription", false, r -> {
            JsonObject b = r.json();
            s.changeSubscription(StubServer.required(b, "tracker"), StubServer.str(b, "status"),
                    StubServer.str(b, "plan_type_used"), StubServer.str(b, "billing_interval"), StubServer.num(b, "valid_to"));
            return null;
        });
        s.route("PUT", "_admin/config", false, r -> {
            JsonObject b = r.json();
            for (String k : b.keySet()) {
                if (b.get(k).isJsonNull()) {
                    s.store.config.remove(k);
                } else {
                    s.store.config.put(k, b.get(k).getAsString());
                }
            }
            return null;
        });
        s.route("POST", "_admin/pull_notification", false, r -> {
            s.platform.campaigns.add(checkCampaign(r.json()));
            return null;
        });
        s.route("POST", "_admin/survey_question", false, r -> {
            s.platform.questions.add(Platform.checkQuestion(r.json()));
            return null;
        });
        s.route("PUT", "_admin/breeds/{type}", false, r -> {
            s.store.breeds.put(r.var("type"), r.json());
            return null;
        });
        s.route("GET", "_admin/outbox", false, r -> StubServer.array(s.store.outbox));
        s.route("GET", "_admin/events", false, r -> StubServer.array(s.platform.events));
        s.route("POST", "_admin/graph_sync", false, r -> {
            Store.Account a = s.store.accountByEmail(StubServer.required(r.json(), "email"));
            if (a == null) {
                throw new Fail(404, 8010, "No such account");
            }
            s.channels.graphSync(a.userId);
            return null;
        });
    }

    static Store.Node trackerNode(StubServer s, String idOrHwId) {
        Store.Node t = s.store.node(idOrHwId);
        if (t == null || !"tracker".equals(t.type)) {
            t = Trackers.trackerByHwId(s.store, idOrHwId);
        }
        if (t == null) {
            throw new Fail(404, 6001, "No tracker " + idOrHwId);
        }
        return t;
    }

    static JsonObject checkCampaign(JsonObject c) {
        if (StubServer.str(c, "id") == null || StubServer.str(c, "type") == null) {
            throw new Fail(400, 4002, "A pull notification needs an id and a type");
        }
        return c;
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
