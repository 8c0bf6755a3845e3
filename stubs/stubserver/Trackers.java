/*
 * Stand-in for the app's backend (see StubServer): trackers and what hangs on them. Commands
 * (live tracking, light, sound, position request), position history, the tracker state, firmware,
 * shares by e-mail or user and public share links, subscriptions with their upgrades, the demo
 * mode, "notify me" tracker events, the device test, and stored resources (pictures, uploads).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Serves the tracker endpoints over the server's shared Store: register binds one instance's
 * handlers to routes, and StubServer's put and change methods call the static helpers directly. A
 * tracker is held as store nodes: its subscription, the tracker, one state node per COMMANDS row,
 * and the latest position and hardware report. Each position is also kept in the store's history
 * list, sorted by time. A new position or hardware report refreshes last_seen, reruns updateState
 * against config thresholds and sends trackerStatus on the channels. Shares and demo mode grant or
 * revoke read access to the tracker, pet and subscription, and expireCommands runs before each
 * locked handler.
 */
final class Trackers {

    /** Command name in the API, the relation holding its state, default run time in seconds. */
    static final String[][] COMMANDS = {
            {"live_tracking", "live_tracking_state", "300"},
            {"led_control", "led_control_state", "60"},
            {"buzzer_control", "buzzer_control_state", "30"},
            {"pos_request", "pos_request_state", "120"},
    };
    static final String DEMO_OWNER_EMAIL = "demo-owner@stubserver.invalid";
    static final long DAY = 24 * 3600;

    private final StubServer s;
    private final Store st;
    private static final byte[] SIGNING_KEY = Store.newToken().getBytes(StandardCharsets.UTF_8);

    Trackers(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void register(StubServer s) {
        Trackers t = new Trackers(s);
        // RetroTrackerApi
        s.route("PUT", "tracker/{id}/command/{command}/{state}", true, t::command);
        s.route("GET", "tracker/{id}/positions", true, r -> t.history(r, false));
        s.route("GET", "tracker/{id}/position_segments", true, r -> t.history(r, true));
        s.route("POST", "tracker/pos_report", true, t::phonePosition);
        s.route("GET", "tracker/{id}/firmware", true, t::firmware);
        s.route("POST", "tracker/{id}/firmware/update_started", true, t::firmwareStarted);
        s.route("POST", "share", true, t::share);
        s.route("POST", "share/{id}/accept", true, t::accept);
        s.route("POST", "share/{id}/decline", true, r -> t.endShare(r, false));
        s.route("POST", "share/{id}/cancel", true, r -> t.endShare(r, true));
        s.route("POST", "share/{id}/resend", true, t::resend);
        // RetroSharingApi
        s.route("POST", "public_share", true, t::publicShare);
        s.route("POST", "public_share/{id}/deactivate", true, t::deactivatePublicShare);
        s.route("GET", "public/{link}", false, t::publicView);
        // RetroTrackerEventApi
        s.route("GET", "tracker/{id}/event/{event}", true, r -> t.event(r, false));
        s.route("POST", "tracker/{id}/event/{event}", true, r -> t.event(r, true));
        // RetroDeviceTestApi
        s.route("POST", "tracker/{id}/device_test", true, t::startTest);
        s.route("POST", "tracker/{id}/device_test/live_tracking", true, t::liveTrackingTest);
        s.route("POST", "tracker/{id}/device_test/result", true, t::testResult);
        // RetroPaymentApi, RetroSubscriptionApi
        s.route("GET", "payment/tracker/{id}/activation_status", true, t::activationStatus);
        s.route("GET", "payment/subscription/{id}/upgrade", true, t::upgradeInfo);
        s.route("POST", "payment/subscription/{id}/upgrade/{type}", true, t::performUpgrade);
        s.route("POST", "subscription/{id}/{change}", true, t::changeService);
        // RetroDemoApi
        s.route("POST", "demo/start", true, t::startDemo);
        // RetroAmazonApi (the upload URL handed out with a resource), RetroBinaryApi
        s.route("PUT", "upload/{id}", false, t::upload);
        s.route("GET", "media/{key}/{id}", false, t::media);
    }

    // ---- lookups ----

    static Store.Node trackerByHwId(Store st, String hwId) {
        for (Store.Node n : st.nodes.values()) {
            if ("tracker".equals(n.type) && hwId.equalsIgnoreCase(String.valueOf(n.str("hw_id")))) {
                return n;
            }
        }
        return null;
    }

    /** The tracker by remote id or hardware id, if the caller may see it. */
    Store.Node tracker(Req r, String id) {
        Store.Node n = st.node(id);
        if (n == null || !"tracker".equals(n.type)) {
            n = trackerByHwId(st, id);
        }
        if (n == null || !st.canRead(r.user, n)) {
            throw new Fail(404, 6001, "No tracker " + id);
        }
        return n;
    }

    static Store.Node subscriptionOf(Store st, Store.Node tracker) {
        for (Store.Node n : st.nodes.values()) {
            if ("subscription".equals(n.type) && tracker.id.equals(n.one("tracker"))) {
                return n;
            }
        }
        return null;
    }

    static boolean active(Store.Node subscription) {
        return subscription != null && "ACTIVE".equalsIgnoreCase(subscription.str("status"))
                && num(subscription, "valid_to") > Store.nowSeconds();
    }

    static boolean premium(Store.Node subscription) {
        return active(subscription) && "premium".equalsIgnoreCase(subscription.str("plan_type_used"));
    }

    /** The owner's membership_type follows the owner's subscriptions: PREMIUM while one has the premium plan, else BASIC. */
    static void updateMembership(Store st, Store.Node subscription) {
        Store.Node user = st.node(subscription.owner);
        String membership = "BASIC";
        for (String id : user.many("subscriptions")) {
            if (premium(st.node(id))) {
                membership = "PREMIUM";
            }
        }
        if (!membership.equals(user.str("membership_type"))) {
            user.fields.addProperty("membership_type", membership);
            user.version++;
        }
    }

    static double num(Store.Node n, String key) {
        JsonElement e = n == null ? null : n.fields.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static Store.Node ownerUser(Store st, Store.Node n) {
        return st.node(n.owner);
    }

    /** Every user who can see the tracker: its owner and those it is shared with. */
    static List<String> viewers(Store st, Store.Node tracker) {
        List<String> out = new ArrayList<>();
        out.add(tracker.owner);
        out.addAll(tracker.readers);
        return out;
    }

    // ---- creating trackers (a run's call, see StubServer.addTracker) ----

    static Store.Node addTracker(Store st, String ownerId, String hwId, String model, String petName, String petType) {
        if (trackerByHwId(st, hwId) != null) {
            throw new Fail(409, 4090, "Tracker " + hwId + " exists");
        }
        Store.Node user = st.node(ownerId);
        Store.Node subscription = st.create("subscription", ownerId, user, "subscriptions", false);
        long now = Store.nowSeconds();
        subscription.fields.addProperty("status", "ACTIVE");
        subscription.fields.addProperty("valid_from", now);
        subscription.fields.addProperty("valid_to", now + 30 * DAY);
        subscription.fields.add("suspended_at", JsonNull.INSTANCE);
        Store.Node demographics = st.node(user.one("demographics"));
        subscription.fields.addProperty("home_country", demographics == null ? null : demographics.str("country"));
        subscription.fields.addProperty("buzzer_enabled", true);
        subscription.fields.addProperty("plan_type_used", "basic");
        subscription.fields.addProperty("billing_interval", "monthly");
        subscription.fields.addProperty("insurance_active", false);
        subscription.fields.add("recurring_paused_until", JsonNull.INSTANCE);
        subscription.fields.add("service_paused_until", JsonNull.INSTANCE);
        subscription.fields.add("dunning_since", JsonNull.INSTANCE);

        // the app reads a tracker's id and its hardware id as one (subscription.tracker_id = tracker.hw_id)
        Store.Node tracker = st.create("tracker", ownerId, subscription, "tracker", true, hwId);
        st.link(user, "trackers", tracker, false);
        subscription.fields.addProperty("tracker_id", tracker.id);
        tracker.fields.addProperty("hw_id", hwId);
        tracker.fields.addProperty("hw_type", "gps");
        tracker.fields.addProperty("model_number", model == null ? "TRDOG1" : model);
        tracker.fields.addProperty("hw_edition", "STANDARD");
        tracker.fields.addProperty("bluetooth_mac", mac(hwId));
        tracker.fields.addProperty("led_enabled", true);
        tracker.fields.addProperty("fw_version", "1.0.0");
        JsonArray caps = new JsonArray();
        for (String c : new String[]{"LT", "LED", "BUZZER", "LT_BLE", "LED_BLE", "BUZZER_BLE", "ACTIVITY_TRACKING"}) {
            caps.add(c);
        }
        tracker.fields.add("capabilities", caps);
        tracker.fields.addProperty("self_test_available", true);
        JsonArray fences = new JsonArray();
        fences.add("CIRCLE");
        fences.add("POLYGON");
        tracker.fields.add("supported_geofence_types", fences);
        for (String[] c : COMMANDS) {
            // named as the app looks a state up (TrackerDbService: lower-case hardware id + "_" + command)
            Store.Node state = st.create("tracker_command_state", ownerId, tracker, c[1], true, hwId.toLowerCase(Locale.US) + "_" + c[0]);
            state.fields.addProperty("command", c[0]);
            state.fields.addProperty("active", false);
            state.fields.addProperty("pending", false);
            state.fields.addProperty("timeout", Double.parseDouble(c[2]));
            state.fields.addProperty("remaining", 0.0);
            state.fields.add("started_at", JsonNull.INSTANCE);
            state.fields.add("end_time", JsonNull.INSTANCE);
            state.fields.addProperty("reconnecting", false);
        }
        updateState(st, tracker);
        if (petName != null) {
            Store.Node pet = st.create("pet", ownerId, user, "trackable_objects", false);
            pet.fields.addProperty("device_id", hwId);
            pet.fields.addProperty("leaderboard_opt_out", false);
            Store.Node details = st.create("pet_detail", ownerId, pet, "details", true);
            details.fields.addProperty("name", petName);
            details.fields.addProperty("pet_type", petType == null ? "DOG" : petType);
            details.fields.addProperty("gender", "UNKNOWN");
            st.link(pet, "tracker", tracker, true);
        }
        return tracker;
    }

    private static String mac(String hwId) {
        int h = hwId.hashCode();
        return String.format("C0:%02X:%02X:%02X:%02X:%02X", (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff,
                hwId.length() & 0xff);
    }

    // ---- positions, hardware reports and the tracker state ----

    /** Records a position of the tracker (from a run, or a phone next to it). */
    static JsonObject addPosition(StubServer s, Store.Node tracker, double lat, double lng, Integer accuracy, String sensor,
                                  Double speed, Integer course, Integer altitude, Double time, String nearbyUser) {
        Store st = s.store;
        long now = Store.nowSeconds();
        JsonObject p = new JsonObject();
        JsonArray latlong = new JsonArray();
        latlong.add(lat);
        latlong.add(lng);
        p.add("latlong", latlong);
        p.addProperty("alt", altitude);
        p.addProperty("pos_uncertainty", accuracy == null ? 10 : accuracy);
        p.addProperty("sensor_used", sensor == null ? "GPS" : sensor.toUpperCase(Locale.US));
        p.addProperty("speed", speed);
        p.addProperty("time", time == null ? now : time);
        p.addProperty("course", course);
        List<JsonObject> h = st.history.computeIfAbsent(tracker.id, k -> new ArrayList<>());
        h.add(p);
        h.sort((a, b) -> Double.compare(a.get("time").getAsDouble(), b.get("time").getAsDouble()));

        Store.Node last = st.node(tracker.one("device_pos_report"));
        if (last == null || num(last, "time") <= p.get("time").getAsDouble()) {
            Store.Node report = last != null ? last
                    : st.create("device_pos_report", tracker.owner, tracker, "device_pos_report", true, tracker.id + "/device_pos_report");
            report.fields.add("latlong", latlong.deepCopy());
            report.fields.addProperty("time", p.get("time").getAsDouble());
            report.fields.addProperty("time_rcvd", now);
            report.fields.addProperty("sensor_used", p.get("sensor_used").getAsString());
            report.fields.addProperty("pos_uncertainty", p.get("pos_uncertainty").getAsInt());
            report.fields.addProperty("speed", speed);
            report.fields.addProperty("course", course);
            report.fields.addProperty("altitude", altitude);
            report.fields.addProperty("nearby_user_id", nearbyUser);
            if (last != null) {
                st.bump(last);
            }
        }
        Store.Node posRequest = st.node(tracker.one("pos_request_state"));
        if (posRequest != null && posRequest.fields.get("pending").getAsBoolean()) {
            posRequest.fields.addProperty("pending", false);
            posRequest.fields.addProperty("active", false);
            posRequest.version++;
        }
        tracker.fields.addProperty("last_seen", now);
        updateState(st, tracker);
        s.channels.trackerStatus(tracker);
        return p;
    }

    static void addHardwareReport(StubServer s, Store.Node tracker, int battery, String hwStatus, Double time) {
        Store st = s.store;
        Store.Node old = st.node(tracker.one("device_hw_report"));
        Store.Node report = old != null ? old
                : st.create("device_hw_report", tracker.owner, tracker, "device_hw_report", true, tracker.id + "/device_hw_report");
        report.fields.addProperty("battery_level", battery);
        report.fields.addProperty("time", time == null ? Store.nowSeconds() : time);
        report.fields.addProperty("hw_status", hwStatus == null ? "OK" : hwStatus);
        report.fields.addProperty("temperature_state", "NORMAL");
        report.fields.addProperty("clip_mounted_state", "MOUNTED");
        if (old != null) {
            st.bump(old);
        }
        tracker.fields.addProperty("last_seen", Store.nowSeconds());
        updateState(st, tracker);
        s.channels.trackerStatus(tracker);
    }

    /**
     * The state follows from the subscription, the last report and its accuracy:
     * NO_SUBSCRIPTION, NOT_REPORTING (with the reason), NO_POSITION, INACCURATE_POSITION or
     * OPERATIONAL.
     */
    static void updateState(Store st, Store.Node tracker) {
        String state;
        String reason = null;
        Store.Node hw = st.node(tracker.one("device_hw_report"));
        Store.Node pos = st.node(tracker.one("device_pos_report"));
        double silentFor = Store.nowSeconds() - num(tracker, "last_seen");
        double maxSilence = Double.parseDouble(st.config.getOrDefault("tracker.not_reporting_after_s", "3600"));
        if (!active(subscriptionOf(st, tracker))) {
            state = "NO_SUBSCRIPTION";
        } else if (hw != null && "SHUTDOWN_BY_USER".equals(hw.str("hw_status"))) {
            state = "NOT_REPORTING";
            reason = "SHUTDOWN_BY_USER";
        } else if (hw != null && num(hw, "battery_level") <= 0) {
            state = "NOT_REPORTING";
            reason = "OUT_OF_BATTERY";
        } else if (tracker.fields.has("last_seen") && silentFor > maxSilence) {
            state = "NOT_REPORTING";
        } else if (pos == null) {
            state = "NO_POSITION";
        } else if (num(pos, "pos_uncertainty") > Double.parseDouble(st.config.getOrDefault("tracker.inaccurate_above_m", "100"))) {
            state = "INACCURATE_POSITION";
        } else {
            state = "OPERATIONAL";
        }
        String before = tracker.str("state");
        if (!state.equals(before) || !String.valueOf(reason).equals(String.valueOf(tracker.str("state_reason")))) {
            tracker.fields.addProperty("state", state);
            tracker.fields.addProperty("state_reason", reason);
            tracker.version++;
        }
        if ("NOT_REPORTING".equals(before) && !"NOT_REPORTING".equals(state)) {
            reachableAgain(st, tracker);
        }
    }

    /** Users who asked to be told when the tracker reports again get their push now. */
    private static void reachableAgain(Store st, Store.Node tracker) {
        JsonObject asked = tracker.fields.has("_notify") ? tracker.fields.getAsJsonObject("_notify") : new JsonObject();
        JsonArray users = asked.has("tracker_reachable_again") ? asked.getAsJsonArray("tracker_reachable_again") : new JsonArray();
        for (JsonElement u : users) {
            Store.Account a = st.accounts.get(u.getAsString());
            if (a == null) {
                continue;
            }
            for (String push : a.pushTokens.values()) {
                JsonObject m = new JsonObject();
                m.addProperty("kind", "push");
                m.addProperty("to", push);
                m.addProperty("subject", "tracker_reachable_again");
                m.addProperty("tracker_id", tracker.id);
                m.addProperty("time", Store.nowSeconds());
                st.outbox.add(m);
            }
        }
        asked.remove("tracker_reachable_again");
        tracker.fields.add("_notify", asked);
    }

    /** Ends commands whose time ran out. */
    static void expireCommands(StubServer s) {
        Store st = s.store;
        long now = Store.nowSeconds();
        for (Store.Node n : new ArrayList<>(st.nodes.values())) {
            if (!"tracker_command_state".equals(n.type) || !n.fields.get("active").getAsBoolean()) {
                continue;
            }
            double end = num(n, "end_time");
            if (end > 0 && end <= now) {
                n.fields.addProperty("active", false);
                n.fields.addProperty("remaining", 0.0);
                n.version++;
                Store.Node tracker = st.node(n.parent);
                if (tracker != null) {
                    s.channels.trackerStatus(tracker);
                }
            } else if (end > 0) {
                n.fields.addProperty("remaining", end - now);
            }
        }
    }

    static JsonObject commandJson(Store.Node state) {
        JsonObject o = new JsonObject();
        o.addProperty("active", state.fields.get("active").getAsBoolean());
        o.addProperty("pending", state.fields.get("pending").getAsBoolean());
        o.addProperty("timeout", num(state, "timeout"));
        o.addProperty("remaining", num(state, "remaining"));
        o.add("started_at", state.fields.get("started_at"));
        o.add("end_time", state.fields.get("end_time"));
        o.addProperty("reconnecting", state.fields.get("reconnecting").getAsBoolean());
        return o;
    }

    // ---- commands ----

    Object command(Req r) {
        Store.Node tracker = tracker(r, r.var("id"));
        String command = r.var("command");
        String wanted = r.var("state");
        String rel = null;
        for (String[] c : COMMANDS) {
            if (c[0].equals(command)) {
                rel = c[1];
            }
        }
        if (rel == null) {
            throw new Fail(400, 4006, "Unknown command " + command);
        }
        if (!"on".equals(wanted) && !"off".equals(wanted)) {
            throw new Fail(400, 4006, "Command state must be on or off");
        }
        if (!active(subscriptionOf(st, tracker))) {
            throw new Fail(403, 3509, "Tracker has no active subscription");
        }
        Store.Node state = st.node(tracker.one(rel));
        long now = Store.nowSeconds();
        boolean on = "on".equals(wanted);
        if (command.equals("pos_request")) {
            // answered by the next position that comes in
            state.fields.addProperty("pending", on);
            state.fields.addProperty("active", on);
        } else if (!on) {
            state.fields.addProperty("active", false);
            state.fields.addProperty("pending", false);
            state.fields.addProperty("remaining", 0.0);
            state.fields.add("end_time", JsonNull.INSTANCE);
        } else if ("NOT_REPORTING".equals(tracker.str("state"))) {
            state.fields.addProperty("active", false);
            state.fields.addProperty("pending", false);
            JsonObject failed = new JsonObject();
            failed.addProperty("message", "start_failed");
            failed.addProperty("command_type", "live_tracking".equals(command) ? "MSG_S2D_LIVE_TRACKING_MODE"
                    : "led_control".equals(command) ? "MSG_S2D_LED_CONTROL" : "MSG_S2D_BUZZER_CONTROL");
            failed.addProperty("device_id", tracker.id);
            failed.addProperty("cancellation_reason", "LT_START_FAILED_TIMEOUT");
            for (String viewer : viewers(st, tracker)) {
                s.channels.publish(viewer, "start_failed", failed);
            }
        } else {
            double timeout = Double.parseDouble(st.config.getOrDefault("command.timeout." + command,
                    String.valueOf(num(state, "timeout"))));
            state.fields.addProperty("active", true);
            state.fields.addProperty("pending", false);
            state.fields.addProperty("timeout", timeout);
            state.fields.addProperty("started_at", now);
            state.fields.addProperty("end_time", now + timeout);
            state.fields.addProperty("remaining", timeout);
        }
        state.fields.addProperty("trigger_source", r.q("trigger_source"));
        state.version++;
        s.channels.trackerStatus(tracker);
        return commandJson(state);
    }

    // ---- history ----

    Object history(Req r, boolean segments) {
        Store.Node tracker = tracker(r, r.var("id"));
        double from = parseTime(r.q("time_from"), 0);
        double to = parseTime(r.q("time_to"), Double.MAX_VALUE);
        if (to < from) {
            throw new Fail(400, 4007, "time_to is before time_from");
        }
        List<String> sensors = new ArrayList<>();
        for (String sensor : r.qs("sensor")) {
            sensors.add(sensor.toUpperCase(Locale.US));
        }
        Store.Node sub = subscriptionOf(st, tracker);
        double limitDays = premium(sub) ? Double.parseDouble(st.config.getOrDefault("history.premium_days", "365"))
                : Double.parseDouble(st.config.getOrDefault("history.basic_days", "1"));
        double earliest = Store.nowSeconds() - limitDays * DAY;
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject p : st.history.getOrDefault(tracker.id, new ArrayList<>())) {
            double t = p.get("time").getAsDouble();
            if (t >= from && t <= to && t >= earliest
                    && (sensors.isEmpty() || sensors.contains(p.get("sensor_used").getAsString()))) {
                picked.add(p);
            }
        }
        if (!segments) {
            return StubServer.array(picked);
        }
        double gap = Double.parseDouble(st.config.getOrDefault("history.segment_gap_s", "900"));
        JsonArray out = new JsonArray();
        JsonArray current = null;
        double last = 0;
        for (JsonObject p : picked) {
            double t = p.get("time").getAsDouble();
            if (current == null || t - last > gap) {
                current = new JsonArray();
                out.add(current);
            }
            current.add(p);
            last = t;
        }
        return out;
    }

    private static double parseTime(String v, double fallback) {
        if (v == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Fail(400, 4003, "Not a time: " + v);
        }
    }

    Object phonePosition(Req r) {
        JsonObject b = r.json();
        Store.Node tracker = tracker(r, StubServer.required(b, "device_id"));
        JsonArray ll = b.getAsJsonArray("latlong");
        if (ll == null || ll.size() != 2) {
            throw new Fail(400, 4002, "latlong needs two numbers");
        }
        Double acc = StubServer.num(b, "pos_uncertainty");
        Double alt = StubServer.num(b, "altitude");
        Double course = StubServer.num(b, "course");
        addPosition(s, tracker, ll.get(0).getAsDouble(), ll.get(1).getAsDouble(), acc == null ? null : acc.intValue(), "PHONE",
                StubServer.num(b, "speed"), course == null ? null : course.intValue(), alt == null ? null : alt.intValue(),
                StubServer.num(b, "time"), r.user);
        return null;
    }

    // ---- firmware ----

    Object firmware(Req r) {
        Store.Node tracker = tracker(r, r.var("id"));
        String latest = st.config.get("firmware.version." + tracker.str("model_number"));
        String blob = st.config.get("firmware.file." + tracker.str("model_number"));
        boolean update = latest != null && blob != null
                && Accounts.compareVersions(latest, String.valueOf(tracker.str("fw_version"))) > 0;
        JsonObject o = new JsonObject();
        o.addProperty("update", update);
        o.addProperty("firmware", update ? blob : null);
        o.addProperty("version", update ? latest : null);
        return o;
    }

    Object firmwareStarted(Req r) {
        Store.Node tracker = tracker(r, r.var("id"));
        String version = StubServer.required(r.json(), "version");
        if (!version.equals(st.config.get("firmware.version." + tracker.str("model_number")))) {
            throw new Fail(400, 4008, "No firmware " + version + " for this tracker");
        }
        tracker.fields.addProperty("fw_update_started", version);
        tracker.fields.addProperty("fw_update_started_at", Store.nowSeconds());
        return null;
    }

    // ---- shares ----

    Object share(Req r) {
        JsonObject b = r.json();
        Store.Node tracker = tracker(r, StubServer.required(b, "tracker_id"));
        if (!st.canWrite(r.user, tracker)) {
            throw new Fail(403, 6001, "Only the owner shares a tracker");
        }
        Store.Node sub = subscriptionOf(st, tracker);
        if (!active(sub)) {
            throw new Fail(403, 3509, "Tracker has no active subscription");
        }
        Double expires = StubServer.num(b, "expires_at");
        if (expires != null && expires <= Store.nowSeconds()) {
            throw new Fail(400, 3503, "expires_at is in the past");
        }
        Store.Account invitee;
        String email;
        if (b.has("invitee_id")) {
            invitee = st.accounts.get(StubServer.required(b, "invitee_id"));
            JsonArray friends = r.me().fields.getAsJsonArray("friend_ids");
            if (invitee == null || !Accounts.jsonStrings(friends).contains(invitee.userId)) {
                throw new Fail(403, 3513, "Trackers are shared only with friends");
            }
            email = invitee.email;
        } else {
            email = StubServer.required(b, "invitee_email").trim();
            if (!StubServer.isEmail(email)) {
                throw new Fail(400, 3502, "E-mail is not valid");
            }
            invitee = st.accountByEmail(email);
        }
        if (invitee != null && invitee.userId.equals(r.user)) {
            throw new Fail(400, 3512, "Cannot share with yourself");
        }
        int open = 0;
        for (Store.Node n : st.nodes.values()) {
            if ("share".equals(n.type) && tracker.id.equals(n.str("tracker_id"))
                    && ("PENDING".equals(n.str("status")) || "ACTIVE".equals(n.str("status")))) {
                if (email != null && email.equalsIgnoreCase(n.str("invitee_email"))) {
                    throw new Fail(409, 3501, "Tracker is already shared with " + email);
                }
                open++;
            }
        }
        int allowed = Integer.parseInt(st.config.getOrDefault("share.basic_limit", "1"));
        if (!premium(sub) && open >= allowed) {
            throw new Fail(403, 3510, "More shares need a premium subscription");
        }
        Store.Node share = newShare(r.user, tracker, email, invitee, expires, false);
        JsonObject data = new JsonObject();
        data.addProperty("share_id", share.id);
        data.addProperty("owner", share.str("owner_name"));
        s.send("mail", email, "share_invitation", data);
        s.channels.graphSync(r.user);
        if (invitee != null) {
            s.channels.graphSync(invitee.userId);
        }
        return Store.ref(share);
    }

    Store.Node newShare(String ownerId, Store.Node tracker, String email, Store.Account invitee, Double expires, boolean demo) {
        Store.Node owner = st.node(ownerId);
        Store.Node share = st.create("share", ownerId, owner, "shares", false);
        Store.Node ownerDetails = st.node(owner.one("details"));
        share.fields.addProperty("owner_name", ownerDetails == null ? "" : (ownerDetails.str("first_name") + " " + ownerDetails.str("last_name")).trim());
        share.fields.addProperty("owner_id", ownerId);
        share.fields.addProperty("invitee_email", email);
        share.fields.addProperty("invitee_id", invitee == null ? null : invitee.userId);
        share.fields.addProperty("status", demo ? "ACTIVE" : "PENDING");
        share.fields.addProperty("expires_at", expires);
        share.fields.addProperty("tracker_id", tracker.id);
        share.fields.addProperty("demo", demo);
        share.fields.addProperty("model_number", tracker.str("model_number"));
        share.fields.addProperty("hw_edition", tracker.str("hw_edition"));
        Store.Node pet = petOf(tracker);
        Store.Node petDetails = pet == null ? null : st.node(pet.one("details"));
        share.fields.addProperty("pet_name", petDetails == null ? null : petDetails.str("name"));
        share.fields.addProperty("pet_type", petDetails == null ? null : petDetails.str("pet_type"));
        share.fields.addProperty("pet_profile_picture_id", petDetails == null ? null : petDetails.str("profile_picture_id"));
        if (invitee != null) {
            st.link(st.node(invitee.userId), "shares", share, false);
            share.readers.add(invitee.userId);
            if (demo) {
                grant(share, invitee.userId);
            }
        }
        return share;
    }

    Store.Node petOf(Store.Node tracker) {
        for (Store.Node n : st.nodes.values()) {
            if ("pet".equals(n.type) && tracker.id.equals(n.one("tracker")) && n.owner.equals(tracker.owner)) {
                return n;
            }
        }
        return null;
    }

    /** Lets the invitee see the shared tracker and its pet; the pet joins their pets. */
    private void grant(Store.Node share, String userId) {
        Store.Node tracker = st.node(share.str("tracker_id"));
        tracker.readers.add(userId);
        Store.Node pet = petOf(tracker);
        Store.Node user = st.node(userId);
        st.link(user, "trackers", tracker, false);
        if (pet != null) {
            pet.readers.add(userId);
            st.link(user, "trackable_objects", pet, false);
        }
        Store.Node sub = subscriptionOf(st, tracker);
        if (sub != null) {
            sub.readers.add(userId);
        }
    }

    private void revoke(Store.Node share) {
        String userId = share.str("invitee_id");
        Store.Node tracker = st.node(share.str("tracker_id"));
        if (userId == null || tracker == null) {
            return;
        }
        tracker.readers.remove(userId);
        if (st.node(userId) != null) {
            st.unlink(st.node(userId), "trackers", tracker.id);
        }
        Store.Node pet = petOf(tracker);
        if (pet != null) {
            pet.readers.remove(userId);
            Store.Node user = st.node(userId);
            if (user != null) {
                st.unlink(user, "trackable_objects", pet.id);
            }
        }
        Store.Node sub = subscriptionOf(st, tracker);
        if (sub != null) {
            sub.readers.remove(userId);
        }
    }

    private Store.Node shareNode(String id) {
        Store.Node share = st.node(id);
        if (share == null || !"share".equals(share.type)) {
            throw new Fail(404, 3504, "No share " + id);
        }
        return share;
    }

    /** Expired shares turn inactive when they are looked at. */
    private void expire(Store.Node share) {
        double expires = num(share, "expires_at");
        if (expires > 0 && expires <= Store.nowSeconds() && !"INACTIVE".equals(share.str("status"))) {
            revoke(share);
            share.fields.addProperty("status", "INACTIVE");
            share.version++;
        }
    }

    Object accept(Req r) {
        Store.Node share = shareNode(r.var("id"));
        expire(share);
        Store.Account me = st.accounts.get(r.user);
        if (share.owner.equals(r.user)) {
            throw new Fail(400, 3511, "The owner cannot accept the own share");
        }
        String invitee = share.str("invitee_id");
        if ("ACTIVE".equals(share.str("status"))) {
            throw new Fail(409, r.user.equals(invitee) ? 3505 : 3506, "Share already accepted");
        }
        if ("INACTIVE".equals(share.str("status"))) {
            throw new Fail(409, 3507, "Share is no longer active");
        }
        if (!"PENDING".equals(share.str("status"))) {
            throw new Fail(409, 3508, "Share cannot be accepted in state " + share.str("status"));
        }
        if (invitee != null && !invitee.equals(r.user)
                || invitee == null && !String.valueOf(share.str("invitee_email")).equalsIgnoreCase(String.valueOf(me.email))) {
            throw new Fail(403, 3506, "Share is for another user");
        }
        share.fields.addProperty("status", "ACTIVE");
        share.fields.addProperty("invitee_id", r.user);
        share.readers.add(r.user);
        st.link(r.me(), "shares", share, false);
        share.version++;
        grant(share, r.user);
        s.channels.graphSync(share.owner);
        s.channels.graphSync(r.user);
        return null;
    }

    /** Decline (by the invitee: a request, or leaving an accepted share, as the app ends one) or cancel (by the owner, or the invitee leaving). */
    Object endShare(Req r, boolean cancel) {
        Store.Node share = shareNode(r.var("id"));
        boolean owner = share.owner.equals(r.user);
        boolean invitee = r.user.equals(share.str("invitee_id"))
                || String.valueOf(share.str("invitee_email")).equalsIgnoreCase(String.valueOf(st.accounts.get(r.user).email));
        if (!(cancel ? owner || invitee : invitee)) {
            throw new Fail(403, 3508, "Not your share");
        }
        // the invitee declines an invitation, or leaves a share they took (the app's "end share")
        if (!cancel && !"PENDING".equals(share.str("status")) && !"ACTIVE".equals(share.str("status"))) {
            throw new Fail(409, 3508, "Only a pending or active share can be declined");
        }
        revoke(share);
        share.fields.addProperty("status", "INACTIVE");
        share.version++;
        s.channels.graphSync(share.owner);
        if (share.str("invitee_id") != null) {
            s.channels.graphSync(share.str("invitee_id"));
        }
        return null;
    }

    Object resend(Req r) {
        Store.Node share = shareNode(r.var("id"));
        if (!share.owner.equals(r.user)) {
            throw new Fail(403, 3508, "Not your share");
        }
        expire(share);
        if (!"PENDING".equals(share.str("status"))) {
            throw new Fail(409, 3508, "Only a pending share is sent again");
        }
        JsonObject data = new JsonObject();
        data.addProperty("share_id", share.id);
        data.addProperty("owner", share.str("owner_name"));
        s.send("mail", share.str("invitee_email"), "share_invitation", data);
        return null;
    }

    // ---- public share links ----

    Object publicShare(Req r) {
        JsonObject b = r.json();
        Store.Node tracker = tracker(r, StubServer.required(b, "tracker_id"));
        if (!st.canWrite(r.user, tracker)) {
            throw new Fail(403, 6001, "Only the owner shares a tracker");
        }
        Store.Node sub = subscriptionOf(st, tracker);
        if (!active(sub)) {
            throw new Fail(403, 3551, "Tracker has no active subscription");
        }
        if (!premium(sub)) {
            throw new Fail(403, 3552, "Public links need a premium subscription");
        }
        Double expires = StubServer.num(b, "expires_at");
        if (expires != null && expires <= Store.nowSeconds()) {
            throw new Fail(400, 3554, "expires_at is in the past");
        }
        for (String id : tracker.many("public_shares")) {
            Store.Node old = st.node(id);
            if (old != null && "ACTIVE".equals(old.str("status"))) {
                throw new Fail(409, 3553, "Only one public link per tracker");
            }
        }
        Store.Node link = st.create("public_share", r.user, tracker, "public_shares", false);
        String code = Store.newToken().substring(0, 16);
        link.fields.addProperty("status", "ACTIVE");
        link.fields.addProperty("expires_at", expires);
        link.fields.addProperty("created_at", Store.nowSeconds());
        link.fields.addProperty("tracker_id", tracker.id);
        link.fields.addProperty("share_link", s.url() + "/public/" + code);
        link.fields.addProperty("_code", code);
        JsonObject o = Store.ref(link);
        o.add("status", link.fields.get("status"));
        o.add("expires_at", link.fields.get("expires_at"));
        o.add("created_at", link.fields.get("created_at"));
        o.add("tracker_id", link.fields.get("tracker_id"));
        o.add("share_link", link.fields.get("share_link"));
        return o;
    }

    Object deactivatePublicShare(Req r) {
        Store.Node link = st.node(r.var("id"));
        if (link == null || !"public_share".equals(link.type) || !link.owner.equals(r.user)) {
            throw new Fail(404, 4040, "No public share " + r.var("id"));
        }
        link.fields.addProperty("status", "INACTIVE");
        link.version++;
        return null;
    }

    /** What the public link shows: the tracker's last position while the link is active. */
    Object publicView(Req r) {
        for (Store.Node n : st.nodes.values()) {
            if ("public_share".equals(n.type) && r.var("link").equals(n.str("_code"))) {
                double expires = num(n, "expires_at");
                if (!"ACTIVE".equals(n.str("status")) || expires > 0 && expires <= Store.nowSeconds()) {
                    throw new Fail(410, 3553, "Link is no longer active");
                }
                Store.Node tracker = st.node(n.str("tracker_id"));
                Store.Node pos = tracker == null ? null : st.node(tracker.one("device_pos_report"));
                JsonObject o = new JsonObject();
                o.add("position", pos == null ? JsonNull.INSTANCE : st.render(pos, null, true, 0));
                return o;
            }
        }
        throw new Fail(404, 4040, "Unknown link");
    }

    // ---- tracker events ("notify me") ----

    Object event(Req r, boolean notify) {
        Store.Node tracker = tracker(r, r.var("id"));
        String event = r.var("event");
        if (!"tracker_reachable_again".equals(event)) {
            throw new Fail(400, 4009, "Unknown event " + event);
        }
        JsonObject asked = tracker.fields.has("_notify") ? tracker.fields.getAsJsonObject("_notify") : new JsonObject();
        JsonArray users = asked.has(event) ? asked.getAsJsonArray(event) : new JsonArray();
        boolean listed = Accounts.jsonStrings(users).contains(r.user);
        if (notify) {
            if (!"NOT_REPORTING".equals(tracker.str("state"))) {
                throw new Fail(409, 4010, "Tracker is reporting");
            }
            if (!listed) {
                users.add(r.user);
            }
            asked.add(event, users);
            tracker.fields.add("_notify", asked);
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_notified", listed);
        return o;
    }

    // ---- device test ----

    Object startTest(Req r) {
        Store.Node tracker = tracker(r, r.var("id"));
        Store.Node test = st.create("device_test", r.user, tracker, "device_tests", false);
        test.fields.addProperty("started_at", Store.nowSeconds());
        test.fields.addProperty("state_at_start", tracker.str("state"));
        JsonObject o = new JsonObject();
        o.addProperty("test_id", test.id);
        return o;
    }

    private Store.Node test(Req r, Store.Node tracker, String id) {
        Store.Node test = st.node(id);
        if (test == null || !"device_test".equals(test.type) || !tracker.id.equals(test.parent)) {
            throw new Fail(404, 4040, "No device test " + id);
        }
        return test;
    }

    Object liveTrackingTest(Req r) {
        Store.Node tracker = tracker(r, r.var("id"));
        Store.Node test = test(r, tracker, StubServer.required(r.json(), "test_id"));
        Store.Node live = st.node(tracker.one("live_tracking_state"));
        test.fields.addProperty("live_tracking_started", live != null && live.fields.get("active").getAsBoolean());
        JsonObject o = new JsonObject();
        o.addProperty("test_id", test.id);
        return o;
    }

    /** Support gets in touch when a check failed. */
    Object testResult(Req r) {
        Store.Node tracker = tracker(r, r.var("id"));
        JsonObject b = r.json();
        // a test that ended before its connection check has no test id yet
        String testId = StubServer.str(b, "test_id");
        Store.Node test = testId == null ? st.create("device_test", r.user, tracker, "device_tests", false) : test(r, tracker, testId);
        test.fields.add("result", b);
        JsonObject led = b.getAsJsonObject("tracker_led_state");
        boolean failed = led == null || !"green_green".equals(StubServer.str(led, "check"))
                && !"green_green".equals(StubServer.str(led, "recheck"));
        JsonElement sound = b.get("sound");
        if (sound != null && sound.isJsonObject()) {
            JsonObject so = sound.getAsJsonObject();
            failed |= Boolean.FALSE.equals(bool(so, "check")) && !Boolean.TRUE.equals(bool(so, "recheck"));
        }
        if (failed) {
            JsonObject data = new JsonObject();
            data.addProperty("tracker_id", tracker.id);
            data.addProperty("test_id", test.id);
            s.send("mail", "support", "device_test_failed", data);
        }
        JsonObject o = new JsonObject();
        o.addProperty("will_be_contacted_by_support", failed);
        return o;
    }

    private static Boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    // ---- payment and subscriptions ----

    Object activationStatus(Req r) {
        String id = r.var("id");
        Store.Node tracker = st.node(id);
        if (tracker == null || !"tracker".equals(tracker.type)) {
            tracker = trackerByHwId(st, id);
        }
        if (tracker == null) {
            throw new Fail(404, 6001, "No tracker " + id);
        }
        Store.Node sub = subscriptionOf(st, tracker);
        Store.Account owner = st.accounts.get(tracker.owner);
        boolean mine = tracker.owner.equals(r.user);
        JsonObject o = new JsonObject();
        o.addProperty("status", sub == null ? "NOT_ACTIVATED" : active(sub) ? "ACTIVATED" : String.valueOf(sub.str("status")));
        o.addProperty("subscription_id", sub != null && mine ? sub.id : null);
        o.addProperty("user_id", owner == null || owner.demo && !mine ? null : owner.userId);
        o.addProperty("user_mail", owner != null && mine ? owner.email : null);
        o.addProperty("gift_box", false);
        return o;
    }

    private Store.Node mySubscription(Req r, String id) {
        Store.Node sub = st.node(id);
        if (sub == null || !"subscription".equals(sub.type) || !sub.owner.equals(r.user)) {
            throw new Fail(404, 4040, "No subscription " + id);
        }
        return sub;
    }

    private double price(String plan, String interval) {
        double monthly = Double.parseDouble(st.config.getOrDefault("price." + plan + ".monthly", "premium".equals(plan) ? "7.99" : "4.99"));
        switch (interval) {
            case "yearly":
                return Math.round(monthly * 10 * 100) / 100.0;
            case "biennially":
                return Math.round(monthly * 18 * 100) / 100.0;
            default:
                return monthly;
        }
    }

    private static int days(String interval) {
        return "yearly".equals(interval) ? 365 : "biennially".equals(interval) ? 730 : 30;
    }

    /** The upgrades open to this subscription, priced from its plan, interval and time left. */
    Object upgradeInfo(Req r) {
        Store.Node sub = mySubscription(r, r.var("id"));
        JsonArray options = new JsonArray();
        if (active(sub)) {
            String plan = sub.str("plan_type_used");
            String interval = sub.str("billing_interval");
            String currency = st.config.getOrDefault("price.currency", "EUR");
            if ("basic".equals(plan)) {
                double left = Math.max(0, num(sub, "valid_to") - Store.nowSeconds()) / DAY;
                double perDayDiff = (price("premium", interval) - price("basic", interval)) / days(interval);
                options.add(option("premium_difference_payment", price("basic", interval), price("premium", interval), currency,
                        interval, interval, plan, "premium", num(sub, "valid_to"), Math.round(perDayDiff * left * 100) / 100.0));
            }
            String longer = "monthly".equals(interval) ? "yearly" : "yearly".equals(interval) ? "biennially" : null;
            if (longer != null) {
                options.add(option(longer + "_no_payment", price(plan, interval), price(plan, longer), currency, interval, longer,
                        plan, plan, num(sub, "valid_to") + days(longer) * DAY, 0.0));
            }
        }
        JsonObject o = new JsonObject();
        o.add("upgrade_options", options);
        return o;
    }

    private static JsonObject option(String type, double priceOld, double priceNew, String currency, String intervalOld,
                                     String intervalNew, String typeOld, String typeNew, double validTo, double difference) {
        JsonObject info = new JsonObject();
        info.addProperty("price_old", priceOld);
        info.addProperty("price_new", priceNew);
        info.addProperty("currency", currency);
        info.addProperty("interval_days_old", days(intervalOld));
        info.addProperty("interval_days_new", days(intervalNew));
        info.addProperty("type_old", typeOld);
        info.addProperty("type_new", typeNew);
        info.addProperty("valid_to_new", validTo);
        info.addProperty("interval_old", intervalOld);
        info.addProperty("interval_new", intervalNew);
        info.addProperty("remaining_period_price_difference", difference);
        JsonObject o = new JsonObject();
        o.addProperty("upgrade_type", type);
        o.add("upgrade_info", info);
        o.add("redirect_url", JsonNull.INSTANCE);
        return o;
    }

    /**
     * Applies an upgrade that needs no payment. One that takes a payment is refused: there is no
     * payment service behind this server, so nothing gets paid.
     */
    Object performUpgrade(Req r) {
        Store.Node sub = mySubscription(r, r.var("id"));
        String type = r.var("type").toLowerCase(Locale.US);
        JsonArray options = ((JsonObject) upgradeInfo(r)).getAsJsonArray("upgrade_options");
        JsonObject chosen = null;
        for (JsonElement e : options) {
            if (type.equals(StubServer.str(e.getAsJsonObject(), "upgrade_type"))) {
                chosen = e.getAsJsonObject();
            }
        }
        if (chosen == null) {
            throw new Fail(400, 4011, "Upgrade " + type + " is not open to this subscription");
        }
        if (!type.endsWith("_no_payment")) {
            throw new Fail(402, 4020, "Payment declined");
        }
        JsonObject info = chosen.getAsJsonObject("upgrade_info");
        sub.fields.addProperty("billing_interval", StubServer.str(info, "interval_new"));
        sub.fields.addProperty("plan_type_used", StubServer.str(info, "type_new"));
        sub.fields.addProperty("valid_to", info.get("valid_to_new").getAsDouble());
        sub.version++;
        updateMembership(st, sub);
        s.channels.graphSync(r.user);
        return null;
    }

    Object changeService(Req r) {
        Store.Node sub = mySubscription(r, r.var("id"));
        String change = r.var("change");
        String field;
        if ("resume_service_pause".equals(change)) {
            field = "service_paused_until";
        } else if ("resume".equals(change)) {
            field = "recurring_paused_until";
        } else {
            throw new Fail(400, 4012, "Unknown change " + change);
        }
        if (num(sub, field) <= Store.nowSeconds() && !"PAUSED".equalsIgnoreCase(sub.str("status"))) {
            throw new Fail(409, 4013, "Subscription is not paused");
        }
        sub.fields.add(field, JsonNull.INSTANCE);
        sub.fields.addProperty("status", "ACTIVE");
        sub.version++;
        updateMembership(st, sub);
        Store.Node tracker = st.node(sub.one("tracker"));
        if (tracker != null) {
            updateState(st, tracker);
            s.channels.trackerStatus(tracker);
        }
        s.channels.graphSync(r.user);
        return null;
    }

    // ---- demo mode ----

    /**
     * Shares a demo tracker with the caller, placed where the caller is (or where the config
     * "demo.location" says), and answers with the share.
     */
    Object startDemo(Req r) {
        JsonObject b = r.json();
        Store.Account me = st.accounts.get(r.user);
        for (String id : r.me().many("shares")) {
            Store.Node share = st.node(id);
            if (share != null && share.fields.get("demo").getAsBoolean() && "ACTIVE".equals(share.str("status"))) {
                throw new Fail(409, 3802, "Demo mode already started");
            }
        }
        Double lat = StubServer.num(b, "latitude");
        Double lng = StubServer.num(b, "longitude");
        if (lat == null || lng == null) {
            String loc = st.config.get("demo.location");
            if (loc == null) {
                throw new Fail(409, 3801, "No demo tracker available without a location");
            }
            String[] ll = loc.split(",");
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        }
        Store.Account demoOwner = st.accountByEmail(DEMO_OWNER_EMAIL);
        if (demoOwner == null) {
            demoOwner = s.accounts.createAccount(DEMO_OWNER_EMAIL, Store.newToken(), "Demo", "", "en", "en", null, true, false, false);
        }
        int n = 0;
        for (Store.Node node : st.nodes.values()) {
            if ("tracker".equals(node.type) && node.owner.equals(demoOwner.userId)) {
                n++;
            }
        }
        if (n >= Integer.parseInt(st.config.getOrDefault("demo.max_trackers", "100"))) {
            throw new Fail(409, 3801, "No demo tracker available");
        }
        Store.Node tracker = addTracker(st, demoOwner.userId, "DEMO" + st.newId().toUpperCase(Locale.US), "TRDOG1", "Demo", "DOG");
        addHardwareReport(s, tracker, 80, "OK", null);
        addPosition(s, tracker, lat + 0.001, lng + 0.001, 8, "GPS", 0.0, 0, null, null, null);
        Store.Node share = newShare(demoOwner.userId, tracker, me.email, me, Store.nowSeconds() + Accounts.DEMO_LIFETIME_MILLIS / 1000.0, true);
        String petId = StubServer.str(b, "pet_id");
        Store.Node pet = st.node(petId);
        if (pet != null && pet.owner.equals(r.user)) {
            pet.fields.addProperty("device_id", tracker.str("hw_id"));
            st.link(pet, "tracker", tracker, true);
            pet.version++;
        }
        s.channels.graphSync(r.user);
        return Store.ref(share);
    }

    // ---- stored resources ----

    static String storeResource(Store st, String owner, String contentType, byte[] bytes) {
        Store.Node res = st.create("resource", owner, null, null, false);
        res.fields.addProperty("content_type", contentType);
        res.fields.addProperty("size", bytes.length);
        st.blobs.put(res.id, bytes);
        return res.id;
    }

    static String sign(String id) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(id.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a resource (a geotrace, a picture) under the owner object and hands out a signed URL
     * for its data; it is stored once the data came.
     */
    static Object createResource(StubServer s, Req r, Store.Node parent, String type, String rel) {
        Store st = s.store;
        if (!st.canWrite(r.user, parent)) {
            throw new Fail(403, 4030, "Read-only " + parent.type + " " + parent.id);
        }
        Store.Node res = st.create(type, r.user, parent, rel, false);
        Store.merge(res, r.json());
        res.fields.addProperty("stored", 0);
        JsonObject o = Store.ref(res);
        o.addProperty("upload_url", s.url() + "/upload/" + res.id + "?signature=" + sign(res.id));
        o.addProperty("request_url", s.url() + "/media/" + type + "/" + res.id);
        return o;
    }

    Object upload(Req r) {
        Store.Node res = st.node(r.var("id"));
        if (res == null || !sign(res.id).equals(r.q("signature"))) {
            throw new Fail(403, 4031, "Upload URL is not valid");
        }
        st.blobs.put(res.id, r.body);
        res.fields.addProperty("stored", 1);
        res.fields.addProperty("size", r.body.length);
        // the data, not the object: the app's next update still names the version it was given
        return null;
    }

    /** The stored bytes; image links name a size after the id ("ID.256_256_1.jpg"), the original is sent. */
    Object media(Req r) {
        String id = r.var("id").split("\\.")[0];
        Store.Node res = st.node(id);
        byte[] bytes = res == null ? null : st.blobs.get(res.id);
        if (bytes == null) {
            throw new Fail(404, 4040, "No " + r.var("key") + " " + r.var("id"));
        }
        String type = res.str("content_type");
        return new StubServer.Reply(200, type == null || type.isEmpty() ? "application/octet-stream" : type, bytes);
    }
}
