/*
 * Stand-in for the app's backend (see StubServer): what the payment side does to a subscription,
 * which no payment service here can bring about. A run puts in the billing events the real
 * backend would take from its payment provider, under /_admin/billing:
 *   {"tracker": ID or hardware id, "event": "payment_failed"}          the renewal payment failed (dunning)
 *   {"tracker": ..., "event": "payment_pause", "until": SECONDS}        payments pause at the period's end
 *   {"tracker": ..., "event": "service_pause", "until": SECONDS}        the service is paused now
 *   {"tracker": ..., "event": "expired"}                                 the period ended unpaid
 * Each updates the subscription as the app syncs it and tells the owner's channel to sync.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.Fail;

final class Billing {

    private Billing() {
    }

    static void register(StubServer s) {
        s.route("PUT", "_admin/billing", false, r -> {
            JsonObject b = r.json();
            Store.Node tracker = Admin.trackerNode(s, StubServer.required(b, "tracker"));
            Store.Node sub = Trackers.subscriptionOf(s.store, tracker);
            String event = StubServer.required(b, "event");
            switch (event) {
                case "payment_failed":
                    sub.fields.addProperty("dunning_since", Store.nowSeconds());
                    break;
                case "payment_pause":
                    sub.fields.addProperty("recurring_paused_until", StubServer.num(b, "until"));
                    break;
                case "service_pause":
                    sub.fields.addProperty("status", "PAUSED");
                    sub.fields.addProperty("service_paused_until", StubServer.num(b, "until"));
                    break;
                case "expired":
                    sub.fields.addProperty("status", "EXPIRED");
                    sub.fields.addProperty("valid_to", Store.nowSeconds());
                    break;
                default:
                    throw new Fail(400, 4012, "Unknown billing event " + event);
            }
            sub.version++;
            Trackers.updateMembership(s.store, sub);
            Trackers.updateState(s.store, tracker);
            for (String viewer : Trackers.viewers(s.store, tracker)) {
                s.channels.graphSync(viewer);
            }
            s.channels.trackerStatus(tracker);
            return null;
        });
    }
}
