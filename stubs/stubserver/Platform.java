/*
 * Stand-in for the app's backend (see StubServer): the platform around the app. Pull
 * notifications (the campaigns a run put in, in the asked language, until the user answered them,
 * plus firmware updates for the user's trackers), their answers and ratings, the service status,
 * the remote-logging filters and log upload (gzip'd batches kept unpacked), the analytics events
 * (kept for a run to read), and the pet survey (questions a run put in, answers counted into percentages
 * and kept as events).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

final class Platform {

    private final StubServer s;
    private final Store st;
    /** The campaigns a run put in (StubServer.addPullNotification), in order. */
    final List<JsonObject> campaigns = new ArrayList<>();
    /** Analytics events and log batches as they came in. */
    final List<JsonObject> events = new ArrayList<>();
    /** Survey questions a run put in (StubServer.addSurveyQuestion), in order. */
    final List<JsonObject> questions = new ArrayList<>();

    Platform(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    void register() {
        s.route("GET", "user/me/pull_notifications", true, this::pullNotifications);
        s.route("POST", "pull_notifications/{id}/rating", true, this::rating);
        s.route("POST", "pull_notifications/{id}/answer/{button}", true, this::answer);
        s.route("GET", "status", false, this::status);
        s.route("GET", "logging/filters", false, this::filters);
        s.route("POST", "logging/logs", false, r -> record(r, "logs", null));
        s.route("POST", "analytics/event/{event}", false, r -> record(r, "event", r.var("event")));
        s.route("POST", "analytics/push/{push}/{event}", false, r -> record(r, "push_" + r.var("event"), r.var("push")));
        s.route("POST", "tracker/{id}/sensor_data", true, r -> record(r, "sensor_data", r.var("id")));
        s.route("GET", "survey/next", true, r -> nextQuestion(r, r.q("pet_id"), r.q("language")));
        s.route("POST", "survey/answer", true, this::answerSurvey);
    }

    // ---- pet survey ----

    private List<String> myPets(Req r) {
        List<String> pets = new ArrayList<>();
        for (Store.Node n : st.nodes.values()) {
            if ("pet".equals(n.type) && n.owner.equals(r.user)) {
                pets.add(n.id);
            }
        }
        return pets;
    }

    /** The first question one of the user's pets (or the given one) has no answer to yet. */
    private Object nextQuestion(Req r, String petId, String language) {
        List<String> pets = myPets(r);
        if (petId != null && !pets.contains(petId)) {
            throw new Fail(404, 4040, "No pet " + petId);
        }
        for (JsonObject q : questions) {
            JsonObject answered = q.getAsJsonObject("_answered");
            for (String pet : pets) {
                if ((petId == null || petId.equals(pet)) && !answered.has(pet)) {
                    JsonObject question = new JsonObject();
                    question.add("id", q.get("id"));
                    JsonObject texts = q.getAsJsonObject("texts");
                    String lang = language != null && texts.has(language) ? language : "en";
                    question.add("text", texts.get(lang));
                    question.addProperty("pet_id", pet);
                    question.add("answers", answers(q, lang));
                    JsonObject o = new JsonObject();
                    o.add("question", question);
                    return o;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("question", null);
        return o;
    }

    /** The answers with the share of all given answers each got so far, in percent. */
    private static JsonArray answers(JsonObject q, String lang) {
        JsonObject answered = q.getAsJsonObject("_answered");
        int total = answered.size();
        JsonArray out = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            int count = 0;
            for (String pet : answered.keySet()) {
                count += answered.get(pet).getAsString().equals(StubServer.str(a, "id")) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.add("id", a.get("id"));
            JsonObject texts = a.getAsJsonObject("texts");
            o.add("text", texts.has(lang) ? texts.get(lang) : texts.get("en"));
            o.addProperty("percentage", total == 0 ? 0.0 : 100.0 * count / total);
            out.add(o);
        }
        return out;
    }

    private Object answerSurvey(Req r) {
        JsonObject b = r.json();
        String qid = StubServer.required(b, "question_id");
        String pet = StubServer.required(b, "pet_id");
        String answer = StubServer.required(b, "answer_id");
        if (!myPets(r).contains(pet)) {
            throw new Fail(404, 4040, "No pet " + pet);
        }
        for (JsonObject q : questions) {
            if (qid.equals(StubServer.str(q, "id"))) {
                boolean known = false;
                for (JsonElement e : q.getAsJsonArray("answers")) {
                    known |= answer.equals(StubServer.str(e.getAsJsonObject(), "id"));
                }
                if (!known) {
                    throw new Fail(400, 4016, "No answer " + answer);
                }
                record(r, "survey_answer", pet);
                q.getAsJsonObject("_answered").addProperty(pet, answer);
                String lang = StubServer.str(b, "locale") == null ? "en" : StubServer.str(b, "locale").split("_")[0];
                return nextQuestion(r, StubServer.str(b, "filter_by_pet_id"), lang);
            }
        }
        throw new Fail(404, 4040, "No question " + qid);
    }

    /** A question: {"id", "texts": {lang: text}, "answers": [{"id", "texts": {lang: text}}]}. */
    static JsonObject checkQuestion(JsonObject q) {
        if (StubServer.str(q, "id") == null || !q.has("texts") || !q.has("answers")) {
            throw new Fail(400, 4002, "A question needs id, texts and answers");
        }
        q.add("_answered", new JsonObject());
        return q;
    }

    private static List<String> answered(Store.Node user) {
        return Accounts.jsonStrings(user.fields.has("_answered") ? user.fields.getAsJsonArray("_answered") : null);
    }

    private Object pullNotifications(Req r) {
        String language = r.q("language");
        Store.Node user = r.me();
        List<String> done = answered(user);
        JsonArray out = new JsonArray();
        for (JsonObject c : campaigns) {
            String id = StubServer.str(c, "id");
            JsonArray users = c.getAsJsonArray("users");
            if (done.contains(id) || users != null && !Accounts.jsonStrings(users).contains(r.user)) {
                continue;
            }
            JsonObject n = c.deepCopy();
            n.remove("users");
            JsonObject texts = n.has("languages") ? n.getAsJsonObject("languages") : null;
            n.remove("languages");
            if (texts != null) {
                JsonObject t = texts.has(language) ? texts.getAsJsonObject(language) : texts.getAsJsonObject("en");
                if (t != null) {
                    for (String k : t.keySet()) {
                        n.add(k, t.get(k));
                    }
                }
            }
            for (JsonElement b : n.has("buttons") ? n.getAsJsonArray("buttons") : new JsonArray()) {
                JsonObject action = b.getAsJsonObject().getAsJsonObject("action");
                if (action == null || action.has("value") && !action.get("value").isJsonNull()) {
                    continue;
                }
                String type = StubServer.str(action, "type");
                if ("send_rating".equals(type)) {
                    action.addProperty("value", "/pull_notifications/" + id + "/rating");
                } else if ("post_url".equals(type)) {
                    action.addProperty("value", "/pull_notifications/" + id + "/answer/" + StubServer.str(b.getAsJsonObject(), "id"));
                }
            }
            out.add(n);
        }
        for (Store.Node t : st.nodes.values()) {
            if (!"tracker".equals(t.type) || !t.owner.equals(r.user)) {
                continue;
            }
            String latest = st.config.get("firmware.version." + t.str("model_number"));
            if (latest != null && Accounts.compareVersions(latest, String.valueOf(t.str("fw_version"))) > 0) {
                JsonObject n = new JsonObject();
                n.addProperty("id", "fw_" + t.id + "_" + latest);
                n.addProperty("type", "TRACKER_FW_UPDATE_AVAILABLE");
                n.addProperty("tracker_id", t.id);
                n.addProperty("old_fw_version", t.str("fw_version"));
                n.addProperty("new_fw_version", latest);
                out.add(n);
            }
        }
        return out.toString();
    }

    private JsonObject campaign(String id) {
        for (JsonObject c : campaigns) {
            if (id.equals(StubServer.str(c, "id"))) {
                return c;
            }
        }
        throw new Fail(404, 4040, "No pull notification " + id);
    }

    private void markAnswered(Req r, String id, JsonObject answer) {
        Store.Node user = r.me();
        JsonArray done = user.fields.has("_answered") ? user.fields.getAsJsonArray("_answered") : new JsonArray();
        done.add(id);
        user.fields.add("_answered", done);
        answer.addProperty("user", r.user);
        answer.addProperty("notification", id);
        answer.addProperty("time", Store.nowSeconds());
        events.add(answer);
    }

    private Object rating(Req r) {
        String id = r.var("id");
        campaign(id);
        JsonObject b = r.json();
        Double rating = StubServer.num(b, "rating");
        if (rating == null || rating < 1 || rating > 5) {
            throw new Fail(400, 4015, "Rating must be 1 to 5");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "rating");
        answer.addProperty("rating", rating.intValue());
        answer.addProperty("language", StubServer.str(b, "language"));
        markAnswered(r, id, answer);
        // an empty answer: the app closes the dialog (a campaign in it would open next)
        return "{}";
    }

    private Object answer(Req r) {
        String id = r.var("id");
        JsonObject c = campaign(id);
        boolean known = false;
        for (JsonElement b : c.has("buttons") ? c.getAsJsonArray("buttons") : new JsonArray()) {
            known |= r.var("button").equals(StubServer.str(b.getAsJsonObject(), "id"));
        }
        if (!known) {
            throw new Fail(404, 4040, "No button " + r.var("button"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "answer");
        answer.addProperty("button", r.var("button"));
        markAnswered(r, id, answer);
        return "{}";
    }

    /**
     * The apps with an outage and the outage message by language, as the app reads it: a run sets
     * "status.<app>" to the English message.
     */
    private Object status(Req r) {
        JsonArray apps = new JsonArray();
        JsonObject messages = new JsonObject();
        for (String key : st.config.keySet()) {
            if (key.startsWith("status.")) {
                String app = key.substring("status.".length());
                apps.add(app);
                messages.addProperty("en", st.config.get(key));
            }
        }
        JsonObject o = new JsonObject();
        o.add("apps", apps);
        o.add("messages", messages);
        return o;
    }

    /** The log filters a run set for this app ("logging.filter.<app_id>" = level:filter). */
    private Object filters(Req r) {
        record(r, "filters", r.q("app_id")); // a run reads when the app asked
        JsonArray out = new JsonArray();
        String value = st.config.get("logging.filter." + r.q("app_id"));
        if (value != null) {
            for (String f : value.split(";")) {
                String[] parts = f.split(":", 2);
                JsonObject o = new JsonObject();
                o.addProperty("level", parts[0]);
                o.addProperty("filter", parts.length > 1 ? parts[1] : "");
                out.add(o);
            }
        }
        return out;
    }

    private Object record(Req r, String kind, String name) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", kind);
        e.addProperty("name", name);
        e.addProperty("user", r.user);
        e.addProperty("size", r.body.length);
        e.addProperty("time", Store.nowSeconds());
        String ct = r.header("Content-Type");
        if (ct != null && ct.contains("json") && r.body.length > 0) {
            e.add("body", r.jsonElement());
        } else if (r.body.length > 2 && (r.body[0] & 0xff) == 0x1f && (r.body[1] & 0xff) == 0x8b) {
            // a gzip'd upload (the log batches): kept unpacked
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(r.body))) {
                e.add("body", JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException | RuntimeException ex) {
                e.addProperty("body_error", String.valueOf(ex.getMessage()));
            }
        }
        events.add(e);
        return e;
    }
}
