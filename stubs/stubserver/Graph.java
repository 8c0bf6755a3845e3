/*
 * Stand-in for the app's backend (see StubServer): the generic object endpoints the sync uses
 * (RetroObjectApi): one object, a bulk of objects, the relations of an object, and create, update
 * (with version check) and delete.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

final class Graph {

    /** Relation names that hold at most one object. */
    static final Set<String> SINGLE = new HashSet<>(Arrays.asList(
            "details", "demographics", "settings", "invoice_address", "tracker", "activity_settings",
            "device_pos_report", "device_hw_report", "live_tracking_state", "led_control_state",
            "buzzer_control_state", "pos_request_state", "motion"));

    /** Fields of the user that only the server sets. */
    static final Set<String> USER_READ_ONLY = new HashSet<>(Arrays.asList(
            "account_type", "role", "membership_type", "created_at", "updated_at", "locked_at", "activated_at",
            "referral_link", "friend_ids"));

    private final StubServer s;
    private final Store st;

    private Graph(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void register(StubServer s) {
        Graph g = new Graph(s);
        s.route("POST", "bulk", true, g::bulk);
        s.route("GET", "{type}/{id}", true, g::get);
        s.route("PUT", "{type}/{id}", true, g::update);
        s.route("DELETE", "{type}/{id}", true, g::delete);
        s.route("GET", "{type}/{id}/{rel}", true, r -> g.relations(r, null, null));
        s.route("GET", "{type}/{id}/{rel}/{attr}/{order}", true, r -> g.relations(r, r.var("attr"), r.var("order")));
        s.route("POST", "{type}/{parentType}/{rel}/{parentId}", true, g::create);
        // RetroResourceApi: a resource of {type} made under the object {id} (of any type) in its relation {rel}
        s.route("POST", "{type}/{id}/{rel}", true, r -> Trackers.createResource(s, r, g.owner(r, r.var("id")), r.var("type"), r.var("rel")));
    }

    private Store.Node find(Req r, String type, String id) {
        String realId = "user".equals(type) && "me".equals(id) ? r.user : id;
        Store.Node n = st.node(type, realId);
        if (n == null || !typeMatches(n.type, type) || !st.canRead(r.user, n)) {
            throw new Fail(404, 4040, "No " + type + " " + id);
        }
        return n;
    }

    /** The object a resource is made under, whatever its type. */
    private Store.Node owner(Req r, String id) {
        Store.Node n = st.node("me".equals(id) ? r.user : id);
        if (n == null || !st.canRead(r.user, n)) {
            throw new Fail(404, 4040, "No object " + id);
        }
        return n;
    }

    /** The command-state objects are one server type under several local names. */
    private static boolean typeMatches(String stored, String asked) {
        return stored.equals(asked) || stored.startsWith(asked + "_") && asked.equals("tracker_command_state");
    }

    Object get(Req r) {
        Store.Node n = find(r, r.var("type"), r.var("id"));
        return st.render(n, r.user, "flat".equals(r.q("schema")), 1);
    }

    Object bulk(Req r) {
        JsonElement body = r.jsonElement();
        if (!body.isJsonArray()) {
            throw new Fail(400, 4001, "Bulk body must be a list");
        }
        boolean flat = !"nested".equals(r.q("schema"));
        JsonArray out = new JsonArray();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject want = e.getAsJsonObject();
            String type = StubServer.str(want, "_type");
            String id = StubServer.str(want, "_id");
            Store.Node n = st.node(type, "user".equals(type) && "me".equals(id) ? r.user : id);
            if (n != null && (type == null || typeMatches(n.type, type)) && st.canRead(r.user, n)) {
                out.add(st.render(n, r.user, flat, 1));
            }
        }
        return out;
    }

    Object relations(Req r, String attr, String order) {
        Store.Node n = find(r, r.var("type"), r.var("id"));
        List<Store.Node> children = new ArrayList<>();
        for (String id : n.rels.getOrDefault(r.var("rel"), new ArrayList<>())) {
            Store.Node c = st.node(id);
            if (c != null && st.canRead(r.user, c)) {
                children.add(c);
            }
        }
        if (attr != null) {
            Comparator<Store.Node> by = Comparator.comparing(c -> sortKey(c, attr));
            children.sort("desc".equalsIgnoreCase(order) ? by.reversed() : by);
        }
        JsonArray out = new JsonArray();
        for (Store.Node c : children) {
            out.add(Store.ref(c));
        }
        return out;
    }

    private static String sortKey(Store.Node n, String attr) {
        JsonElement e = n.fields.get(attr);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return String.format("%030.6f", e.getAsDouble());
        }
        return e.toString();
    }

    Object create(Req r) {
        Store.Node parent = find(r, r.var("parentType"), r.var("parentId"));
        if (!st.canWrite(r.user, parent)) {
            throw new Fail(403, 4030, "Read-only " + parent.type + " " + parent.id);
        }
        String rel = r.var("rel");
        Store.Node child = st.create(r.var("type"), parent.owner, parent, rel,
                SINGLE.contains(rel) || parent.singles.contains(rel));
        Store.merge(child, r.json());
        afterWrite(r, child);
        return Store.ref(child);
    }

    Object update(Req r) {
        Store.Node n = find(r, r.var("type"), r.var("id"));
        if (!st.canWrite(r.user, n)) {
            throw new Fail(403, 4030, "Read-only " + n.type + " " + n.id);
        }
        JsonObject body = r.json();
        String version = r.q("_version") != null ? r.q("_version") : StubServer.str(body, "_version");
        if (version != null && !version.equals(String.valueOf(n.version))) {
            throw new Fail(409, 7002, "Version of " + n.type + " " + n.id + " is " + n.version + ", not " + version);
        }
        if ("user".equals(n.type)) {
            for (String key : USER_READ_ONLY) {
                body.remove(key);
            }
            if (body.has("email")) {
                s.accounts.setEmail(st.accounts.get(n.id), StubServer.required(body, "email").trim());
                body.remove("email");
            }
        }
        Store.merge(n, body);
        st.bump(n);
        afterWrite(r, n);
        return Store.ref(n);
    }

    Object delete(Req r) {
        Store.Node n = find(r, r.var("type"), r.var("id"));
        if (!st.canWrite(r.user, n) || "user".equals(n.type)) {
            throw new Fail(403, 4030, "Cannot delete " + n.type + " " + n.id);
        }
        st.delete(n);
        return null;
    }

    /** Keeps relations that follow from fields in step: a pet's device_id names its tracker. */
    private void afterWrite(Req r, Store.Node n) {
        if ("pet".equals(n.type) && n.fields.has("device_id")) {
            String hwId = n.str("device_id");
            n.rels.remove("tracker");
            Store.Node tracker = hwId == null || hwId.isEmpty() ? null : Trackers.trackerByHwId(st, hwId);
            if (tracker != null && st.canRead(r.user, tracker)) {
                st.link(n, "tracker", tracker, true);
            }
        }
    }
}
