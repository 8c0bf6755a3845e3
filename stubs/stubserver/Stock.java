/*
 * Stand-in for the app's backend (see StubServer): trackers made but not yet activated. The real
 * backend knows every tracker from the factory; a run puts one in under /_admin/stock_tracker
 * ({"hw_id": ..., "model_number": ...}). It belongs to no account, so its activation status says
 * NOT_ACTIVATED without a user, as for a tracker fresh from its box.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.Fail;

final class Stock {

    /** The owner of trackers no account has activated (no account has this id). */
    static final String NO_OWNER = "stock";

    private Stock() {
    }

    static void register(StubServer s) {
        s.route("POST", "_admin/stock_tracker", false, r -> {
            JsonObject b = r.json();
            String hwId = StubServer.required(b, "hw_id");
            if (Trackers.trackerByHwId(s.store, hwId) != null) {
                throw new Fail(409, 4090, "Tracker " + hwId + " exists");
            }
            Store.Node t = s.store.create("tracker", NO_OWNER, null, null, true, hwId);
            t.fields.addProperty("hw_id", hwId);
            t.fields.addProperty("hw_type", "gps");
            String model = StubServer.str(b, "model_number");
            t.fields.addProperty("model_number", model == null ? "TRDOG1" : model);
            t.fields.addProperty("hw_edition", "STANDARD");
            return Store.ref(t);
        });
    }
}
