/*
 * Stand-in for the app's backend: the REST "graph" server, its resource and status hosts and the
 * long-polling channel, which can't be had here. A small working HTTP server on 127.0.0.1 that
 * does the real work for the endpoints the app's Retrofit interfaces (network.api) name, keeping
 * its data in memory (Store): accounts and tokens, the user, pets, trackers, shares,
 * subscriptions, the synced objects with their versions, remote config, pull notifications,
 * history positions, commands and the channel. Every answer is computed from the request and the
 * stored data. Tracker positions and hardware reports come from what a run puts in, through the
 * methods below (putPosition, putHardwareReport, ...) or the same calls under /_admin/.
 *
 * Start: tools/stubserver.sh [port]   (or in-process: StubServer.start(port) / stop()).
 * The app's URL setting points the server, resource, status, media and channel URLs at url().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    static final Gson GSON = new Gson();
    /** Returned by a handler that leaves the request to the next matching route. */
    static final Object PASS = new Object();

    /** An error answer: HTTP status plus the server's {code, message} body. */
    static final class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A handler's answer with a status other than 200 or a body that is not JSON. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A request as the handlers see it. */
    final class Req {
        final String method;
        final Map<String, String> vars = new LinkedHashMap<>();
        final Map<String, List<String>> query;
        final Headers headers;
        final byte[] body;
        String user;

        Req(String method, Map<String, List<String>> query, Headers headers, byte[] body) {
            this.method = method;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String var(String name) {
            return vars.get(name);
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String name) {
            List<String> v = query.get(name);
            return v == null ? Collections.emptyList() : v;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement jsonElement() {
            String t = text().trim();
            if (t.isEmpty()) {
                throw new Fail(400, 4000, "Body missing");
            }
            try {
                return JsonParser.parseString(t);
            } catch (RuntimeException e) {
                throw new Fail(400, 4001, "Body is not JSON");
            }
        }

        JsonObject json() {
            JsonElement e = jsonElement();
            if (!e.isJsonObject()) {
                throw new Fail(400, 4001, "Body is not a JSON object");
            }
            return e.getAsJsonObject();
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The bare token of an "Authorization: Bearer ..." header. */
        String bearer() {
            return bearerOf(header("Authorization"));
        }

        Store.Node me() {
            return store.node(user);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A handler that keeps the response open and writes lines to it (the channel). */
    interface Streamer {
        void stream(OutputStream out) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.segs = pattern.isEmpty() ? new String[0] : pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        boolean match(String method, String[] path, Map<String, String> vars) {
            if (!this.method.equals(method) || path.length != segs.length) {
                return false;
            }
            for (int i = 0; i < segs.length; i++) {
                if (segs[i].startsWith("{")) {
                    vars.put(segs[i].substring(1, segs[i].length() - 1), path[i]);
                } else if (!segs[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    final Store store = new Store();
    final Channels channels = new Channels(this);
    final Platform platform = new Platform(this);
    final Facebook facebook = new Facebook();
    final Accounts accounts;
    final ActivityData activity;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private com.sun.net.httpserver.HttpsServer https;
    private ExecutorService executor;

    public StubServer() {
        // specific paths first: the object endpoints of Graph match any type
        accounts = Accounts.register(this);
        WifiScan.register(this);
        Trackers.register(this);
        channels.register();
        activity = ActivityData.register(this);
        platform.register();
        Admin.register(this);
        facebook.register(this);
        Billing.register(this);
        Stock.register(this);
        Graph.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.listen(port);
        return s;
    }

    private void listen(int port) throws IOException {
        // an idle connection stays open as long as the app's HTTP client keeps one (OkHttp: 5 minutes);
        // the JDK reads this value, in seconds, when it makes its first server
        System.setProperty("sun.net.httpserver.idleInterval", "300");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, e.g. http://127.0.0.1:8088 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * The same server over TLS too, on another port, with the given keys (a run's own certificate for
     * "localhost"): its base URL, e.g. https://localhost:8443 (no trailing slash).
     */
    public String listenTls(javax.net.ssl.SSLContext keys) throws IOException {
        https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(keys));
        https.setExecutor(executor);
        https.createContext("/", this::exchange);
        https.start();
        return "https://localhost:" + https.getAddress().getPort();
    }

    public void stop() {
        channels.closeAll();
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    void route(String method, String pattern, boolean auth, Handler h) {
        routes.add(new Route(method, pattern, auth, h));
    }

    static String bearerOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String a = authorization.trim();
        return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : a;
    }

    /** Path segments less an API prefix such as "api/v3" or "v1". */
    static String[] segments(String rawPath) {
        List<String> out = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                out.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            }
        }
        while (!out.isEmpty() && (out.get(0).equals("api") || out.get(0).matches("v\\d+"))) {
            out.remove(0);
        }
        return out.toArray(new String[0]);
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String[] path = segments(ex.getRequestURI().getRawPath());
            Req req = new Req(ex.getRequestMethod(), parseQuery(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders(), body);
            Object result;
            try {
                result = dispatch(req, path);
            } catch (Fail f) {
                JsonObject err = new JsonObject();
                err.addProperty("code", f.code);
                err.addProperty("message", f.getMessage());
                result = new Reply(f.status, "application/json; charset=UTF-8", err.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                JsonObject err = new JsonObject();
                err.addProperty("code", 8999);
                err.addProperty("message", String.valueOf(e));
                result = new Reply(500, "application/json; charset=UTF-8", err.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (result instanceof Streamer) {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                ex.sendResponseHeaders(200, 0);
                try (OutputStream out = ex.getResponseBody()) {
                    ((Streamer) result).stream(out);
                } catch (IOException closed) {
                    // the client went away
                }
                return;
            }
            Reply reply;
            if (result == null) {
                reply = new Reply(204, null, new byte[0]);
            } else if (result instanceof Reply) {
                reply = (Reply) result;
            } else if (result instanceof byte[]) {
                reply = new Reply(200, "application/octet-stream", (byte[]) result);
            } else if (result instanceof String) {
                reply = new Reply(200, "text/plain; charset=UTF-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            } else {
                String json = result instanceof JsonElement ? result.toString() : GSON.toJson(result);
                reply = new Reply(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            }
            if (reply.contentType != null) {
                ex.getResponseHeaders().set("Content-Type", reply.contentType);
            }
            if (reply.status == 204 || reply.body.length == 0) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req req, String[] path) throws Exception {
        for (Route r : routes) {
            req.vars.clear();
            if (!r.match(req.method, path, req.vars)) {
                continue;
            }
            synchronized (store) {
                req.user = store.userOfToken(req.bearer());
            }
            if (r.auth && req.user == null) {
                throw new Fail(401, 8002, "Token is not valid");
            }
            Object result;
            if (r.handler instanceof Streaming) {
                result = r.handler.handle(req);
            } else {
                synchronized (store) {
                    Trackers.expireCommands(this);
                    result = r.handler.handle(req);
                }
            }
            if (result != PASS) {
                return result;
            }
        }
        throw new Fail(404, 4040, "No endpoint " + req.method + " /" + String.join("/", path));
    }

    /** Marks a handler that must not hold the store lock while it runs (it waits or streams). */
    interface Streaming extends Handler {
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- small helpers shared by the handler classes ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String required(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, 4002, "Field " + key + " is required");
        }
        return v;
    }

    static Double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException x) {
            throw new Fail(400, 4003, "Field " + key + " is not a number");
        }
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** Writes a mail or push into the outbox, where a run can read it. */
    void send(String kind, String to, String subject, JsonObject data) {
        JsonObject m = new JsonObject();
        m.addProperty("kind", kind);
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty("time", Store.nowSeconds());
        if (data != null) {
            m.add("data", data);
        }
        store.outbox.add(m);
    }

    // ---- what a run puts in (also under /_admin/, see Admin) ----

    /** Registers an account as the app's sign-up would; answers the user id. */
    public String addAccount(String email, String password, String firstName, String lastName) {
        synchronized (store) {
            if (store.accountByEmail(email) != null) {
                throw new Fail(409, 8005, "An account with this e-mail exists");
            }
            return accounts.createAccount(email, password, firstName, lastName, "en_US", "en", "US", true, false, false).userId;
        }
    }

    /**
     * Activates a tracker for the account with a basic monthly subscription (and, with a pet
     * name, a pet wearing it); answers the tracker's id.
     */
    public String addTracker(String ownerEmail, String hwId, String modelNumber, String petName, String petType) {
        synchronized (store) {
            Store.Account owner = store.accountByEmail(ownerEmail);
            if (owner == null) {
                throw new Fail(404, 8010, "No account " + ownerEmail);
            }
            String id = Trackers.addTracker(store, owner.userId, hwId, modelNumber, petName, petType).id;
            channels.graphSync(owner.userId);
            return id;
        }
    }

    /** A position the tracker (by id or hardware id) reports now. */
    public void putPosition(String tracker, double lat, double lng, int accuracyMeters, String sensor) {
        putPosition(tracker, lat, lng, accuracyMeters, sensor, Store.nowSeconds());
    }

    public void putPosition(String tracker, double lat, double lng, int accuracyMeters, String sensor, double timeSeconds) {
        synchronized (store) {
            Trackers.addPosition(this, Admin.trackerNode(this, tracker), lat, lng, accuracyMeters, sensor, null, null, null,
                    timeSeconds, null);
        }
    }

    /** A hardware report of the tracker: battery level in percent, status such as OK. */
    public void putHardwareReport(String tracker, int batteryLevel, String hwStatus) {
        synchronized (store) {
            Trackers.addHardwareReport(this, Admin.trackerNode(this, tracker), batteryLevel, hwStatus, null);
        }
    }

    /** Accelerometer minutes the tracker logged from fromSeconds on, each of the value (0-255); see ActivityData. */
    public void putActivity(String tracker, long fromSeconds, int minutes, int value) {
        synchronized (store) {
            activity.put(Admin.trackerNode(this, tracker), fromSeconds, minutes, value, null);
        }
    }

    /** Changes the tracker's subscription (null leaves a value as it is). */
    public void changeSubscription(String tracker, String status, String planType, String billingInterval, Double validTo) {
        synchronized (store) {
            Store.Node t = Admin.trackerNode(this, tracker);
            Store.Node sub = Trackers.subscriptionOf(store, t);
            if (status != null) {
                sub.fields.addProperty("status", status);
            }
            if (planType != null) {
                sub.fields.addProperty("plan_type_used", planType);
            }
            if (billingInterval != null) {
                sub.fields.addProperty("billing_interval", billingInterval);
            }
            if (validTo != null) {
                sub.fields.addProperty("valid_to", validTo);
            }
            sub.version++;
            Trackers.updateMembership(store, sub);
            Trackers.updateState(store, t);
            for (String viewer : Trackers.viewers(store, t)) {
                channels.graphSync(viewer);
            }
            channels.trackerStatus(t);
        }
    }

    /**
     * Sets a value: remote config keys answered by config/all, and the server's own settings
     * (firmware.version.MODEL, firmware.file.MODEL, status.APP, demo.location, geoip.IP, ...).
     */
    public void setConfig(String key, String value) {
        synchronized (store) {
            if (value == null) {
                store.config.remove(key);
            } else {
                store.config.put(key, value);
            }
        }
    }

    /** A pull notification campaign as the app reads it, optionally with "languages" and "users". */
    public void addPullNotification(String json) {
        synchronized (store) {
            platform.campaigns.add(Admin.checkCampaign(Admin.parse(json)));
        }
    }

    /** A survey question, see Platform.checkQuestion. */
    public void addSurveyQuestion(String json) {
        synchronized (store) {
            platform.questions.add(Platform.checkQuestion(Admin.parse(json)));
        }
    }

    /** The breed list of a pet type (DOG, CAT): breed id to {name, alternatives, localizations}. */
    public void putBreeds(String petType, String json) {
        synchronized (store) {
            store.breeds.put(petType, Admin.parse(json));
        }
    }

    /** The mails and pushes the server sent, oldest first, as JSON. */
    public List<String> outbox() {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (JsonObject m : store.outbox) {
                out.add(m.toString());
            }
            return out;
        }
    }

    /** Tells the account's open channels to sync. */
    public void graphSync(String email) {
        synchronized (store) {
            Store.Account a = store.accountByEmail(email);
            if (a != null) {
                channels.graphSync(a.userId);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        StubServer s = start(port);
        System.out.println("Stand-in backend listening on " + s.url());
        Thread.currentThread().join();
    }
}
