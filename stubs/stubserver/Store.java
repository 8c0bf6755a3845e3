/*
 * Stand-in for the app's backend (see StubServer): the in-memory data of the stand-in server.
 * Accounts and tokens, and the object graph the app syncs (users, pets, trackers, reports,
 * shares, subscriptions, ...), each object with an id, a type, a version, its own fields and its
 * named relations to other objects. Nothing is kept on disk; a new server starts empty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** One object of the graph. */
    static final class Node {
        final String id;
        final String type;
        final String owner;
        String parent;
        long version = 1;
        final JsonObject fields = new JsonObject();
        final Map<String, List<String>> rels = new LinkedHashMap<>();
        final Set<String> singles = new HashSet<>();
        final Set<String> readers = new HashSet<>();

        Node(String id, String type, String owner) {
            this.id = id;
            this.type = type;
            this.owner = owner;
        }

        String str(String key) {
            JsonElement e = fields.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        String one(String rel) {
            List<String> ids = rels.get(rel);
            return ids == null || ids.isEmpty() ? null : ids.get(0);
        }

        List<String> many(String rel) {
            return rels.computeIfAbsent(rel, k -> new ArrayList<>());
        }
    }

    /** A log-in account; its user object is the graph node with the same id. */
    static final class Account {
        final String userId;
        String email;
        String passwordHash;
        final boolean demo;
        String facebookToken;
        final Map<String, String> pushTokens = new LinkedHashMap<>();

        Account(String userId, String email, String password, boolean demo) {
            this.userId = userId;
            this.email = email;
            this.passwordHash = hash(password);
            this.demo = demo;
        }
    }

    static final class Token {
        final String userId;
        final long expiresAt;

        Token(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    final Map<String, Node> nodes = new HashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    /** Push tokens of devices without an account, by mobile id. */
    final Map<String, String> anonymousPushTokens = new LinkedHashMap<>();
    /** Everything the server "sent" (mails, pushes), for a run to read back. */
    final List<JsonObject> outbox = new ArrayList<>();
    /** Values of GET config/all; a run changes them through StubServer.setConfig. */
    final Map<String, String> config = new LinkedHashMap<>();
    /** Breed lists by pet type ("DOG", "CAT"): breed id to {name, alternatives, localizations}. */
    final Map<String, JsonObject> breeds = new HashMap<>();
    /** Stored bytes of resources and uploads, by resource id. */
    final Map<String, byte[]> blobs = new HashMap<>();
    /** Position history by tracker id, oldest first. */
    final Map<String, List<JsonObject>> history = new HashMap<>();
    private long counter;

    static long now() {
        return System.currentTimeMillis();
    }

    /** Whole seconds: the app reads most times as Long. */
    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    static String hash(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String newId() {
        counter++;
        return Long.toHexString(now()) + String.format("%08x", counter);
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
    }

    Account accountByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    String issueToken(String userId, long lifetimeMillis) {
        String token = newToken();
        tokens.put(token, new Token(userId, lifetimeMillis > 0 ? now() + lifetimeMillis : 0));
        return token;
    }

    /** The user id of a valid token, or null. */
    String userOfToken(String token) {
        if (token == null) {
            return null;
        }
        Token t = tokens.get(token);
        if (t == null) {
            return null;
        }
        if (t.expiresAt > 0 && t.expiresAt < now()) {
            tokens.remove(token);
            return null;
        }
        return accounts.containsKey(t.userId) ? t.userId : null;
    }

    long tokenExpiry(String token) {
        Token t = tokens.get(token);
        return t == null ? 0 : t.expiresAt;
    }

    // ---- graph ----

    Node node(String id) {
        return id == null ? null : nodes.get(id);
    }

    /**
     * The object of the type with the served id. A tracker's last position and hardware reports carry
     * the tracker's id, as the app joins them; they are kept under "<tracker id>/<type>".
     */
    Node node(String type, String id) {
        Node n = type == null || id == null ? null : nodes.get(id + "/" + type);
        return n != null ? n : node(id);
    }

    /** The id a node is served under (see node(type, id)). */
    static String served(String id) {
        return id == null || id.indexOf('/') < 0 ? id : id.substring(0, id.indexOf('/'));
    }

    Node create(String type, String owner, Node parent, String rel, boolean single) {
        return create(type, owner, parent, rel, single, newId());
    }

    Node create(String type, String owner, Node parent, String rel, boolean single, String id) {
        Node n = new Node(id, type, owner);
        nodes.put(n.id, n);
        if (parent != null) {
            link(parent, rel, n, single);
        }
        return n;
    }

    void link(Node parent, String rel, Node child, boolean single) {
        List<String> ids = parent.many(rel);
        if (single) {
            parent.singles.add(rel);
            ids.clear();
        }
        if (!ids.contains(child.id)) {
            ids.add(child.id);
        }
        if (child.parent == null) {
            child.parent = parent.id;
        }
    }

    void unlink(Node parent, String rel, String childId) {
        List<String> ids = parent.rels.get(rel);
        if (ids != null) {
            ids.remove(childId);
        }
    }

    void bump(Node n) {
        n.version++;
    }

    /** Deletes the node, its own children, and every link to it. */
    void delete(Node n) {
        nodes.remove(n.id);
        for (Node other : new ArrayList<>(nodes.values())) {
            for (List<String> ids : other.rels.values()) {
                ids.remove(n.id);
            }
        }
        for (Node child : new ArrayList<>(nodes.values())) {
            if (n.id.equals(child.parent)) {
                delete(child);
            }
        }
        history.remove(n.id);
    }

    /** True when the user owns the node, or it hangs below a node shared with the user. */
    boolean canRead(String userId, Node n) {
        Set<String> seen = new HashSet<>();
        for (Node at = n; at != null && seen.add(at.id); at = node(at.parent)) {
            if (userId.equals(at.owner) || at.readers.contains(userId)) {
                return true;
            }
        }
        return false;
    }

    boolean canWrite(String userId, Node n) {
        return userId.equals(n.owner);
    }

    /** The short form the relation and create calls answer with. */
    static JsonObject ref(Node n) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", served(n.id));
        o.addProperty("_version", String.valueOf(n.version));
        o.addProperty("_type", n.type);
        return o;
    }

    /**
     * The node as JSON for the given viewer. Flat: relations as ids (one id for a single
     * relation, a list otherwise). Nested: related objects embedded, `depth` levels down.
     */
    JsonObject render(Node n, String viewer, boolean flat, int depth) {
        JsonObject o = ref(n);
        for (Map.Entry<String, JsonElement> e : n.fields.entrySet()) {
            // keys starting with "_" are the server's own bookkeeping
            if (e.getKey().startsWith("_")) {
                continue;
            }
            JsonElement v = e.getValue();
            // the sync schema reads flags as integers
            if (flat && v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) {
                v = new JsonPrimitive(v.getAsBoolean() ? 1 : 0);
            }
            o.add(e.getKey(), v.deepCopy());
        }
        if ("pet".equals(n.type) || "tracker".equals(n.type)) {
            boolean readOnly = viewer != null && !viewer.equals(n.owner);
            if (flat) {
                o.addProperty("read_only", readOnly ? 1 : 0);
            } else {
                o.addProperty("read_only", readOnly);
            }
        }
        for (Map.Entry<String, List<String>> e : n.rels.entrySet()) {
            boolean single = n.singles.contains(e.getKey());
            if (flat || depth <= 0) {
                if (single) {
                    String id = e.getValue().isEmpty() ? null : e.getValue().get(0);
                    o.add(e.getKey(), id == null ? JsonNull.INSTANCE : new JsonPrimitive(served(id)));
                } else {
                    JsonArray a = new JsonArray();
                    for (String id : e.getValue()) {
                        a.add(served(id));
                    }
                    o.add(e.getKey(), a);
                }
            } else {
                JsonArray a = new JsonArray();
                for (String id : e.getValue()) {
                    Node child = node(id);
                    if (child != null) {
                        a.add(render(child, viewer, false, depth - 1));
                    }
                }
                o.add(e.getKey(), single ? (a.size() == 0 ? JsonNull.INSTANCE : a.get(0)) : a);
            }
        }
        return o;
    }

    /** Copies the given fields onto the node, leaving out the keys the server owns. */
    static void merge(Node n, JsonObject body) {
        for (Iterator<Map.Entry<String, JsonElement>> it = body.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, JsonElement> e = it.next();
            String k = e.getKey();
            if (k.equals("_id") || k.equals("_type") || k.equals("_version") || k.equals("_remoteId")
                    || k.equals("read_only") || n.rels.containsKey(k)) {
                continue;
            }
            JsonElement v = e.getValue();
            JsonElement before = n.fields.get(k);
            // the sync sends flags as 0 and 1; they stay flags
            if (before != null && before.isJsonPrimitive() && before.getAsJsonPrimitive().isBoolean()
                    && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                v = new JsonPrimitive(v.getAsDouble() != 0);
            }
            n.fields.add(k, v.deepCopy());
        }
    }
}
