/*
 * Stand-in for the app's backend (see StubServer): activity statistics, pet records and
 * leaderboards, computed from the accelerometer samples it holds. They come from what the app
 * uploads after a BLE activity sync (POST tracker/{id}/sensor_data, a list of SensorUpload
 * records; sensor_type 1 is the accelerometer) and from what a run puts in
 * (StubServer.putActivity, or POST /_admin/activity).
 *
 * The plainest working form of the figures: each sample (a time and a value 0-255) is one minute
 * of the tracker's log, in the local time of the upload's gmt_offset. A minute is lazy up to 30,
 * active up to 60 and dynamic above (the app's own classification thresholds), and it earns its
 * value in pet points. Active minutes are the active and dynamic ones; sleep minutes those of at
 * most 10 (deep sleep at most 2). Every answer is worked out from the stored samples and the
 * pet's synced data (its daily goal, opt-out, owner and sharing) at the time it is asked.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

final class ActivityData {

    static final int ACCELEROMETER = 1;
    static final int LAZY_MAX = 30;
    static final int ACTIVE_MAX = 60;
    static final int LIGHT_SLEEP_MAX = 10;
    static final int DEEP_SLEEP_MAX = 2;
    /** The leaderboards' "default" interval: the last seven days. */
    static final long BOARD_SECONDS = 7 * 86400L;

    /** One logged minute: the time in seconds, the value, and the GMT offset it was logged in. */
    static final class Sample {
        final long time;
        final int value;
        final int offset;

        Sample(long time, int value, int offset) {
            this.time = time;
            this.value = value;
            this.offset = offset;
        }

        LocalDateTime local() {
            return LocalDateTime.ofEpochSecond(time, 0, ZoneOffset.ofTotalSeconds(offset));
        }
    }

    private final StubServer s;
    private final Store st;
    /** Accelerometer samples by tracker id, by time; a sample sent again replaces the first. */
    private final Map<String, TreeMap<Long, Sample>> samples = new HashMap<>();

    private ActivityData(StubServer s) {
        this.s = s;
        this.st = s.store;
    }

    static ActivityData register(StubServer s) {
        ActivityData a = new ActivityData(s);
        // stored here, then left to Platform, which records the upload as an event
        s.route("POST", "tracker/{id}/sensor_data", true, a::upload);
        s.route("POST", "_admin/activity", false, r -> {
            JsonObject b = r.json();
            Double offset = StubServer.num(b, "gmt_offset");
            a.put(Admin.trackerNode(s, StubServer.required(b, "tracker")), StubServer.num(b, "from").longValue(),
                    StubServer.num(b, "minutes").intValue(), StubServer.num(b, "value").intValue(),
                    offset == null ? null : offset.intValue());
            return null;
        });
        s.route("GET", "pet/{id}/activity_stats/{aggregate}/{timestamp}", true, a::stats);
        s.route("GET", "gamification/records/{id}", true, a::records);
        s.route("GET", "gamification/board/{board}/{interval}", true, a::board);
        return a;
    }

    // ---- what comes in ----

    private Object upload(Req r) {
        Store.Node tracker = Admin.trackerNode(s, r.var("id"));
        if (!st.canRead(r.user, tracker)) {
            throw new Fail(404, 6001, "No tracker " + r.var("id"));
        }
        JsonElement body = r.jsonElement();
        if (!body.isJsonArray()) {
            throw new Fail(400, 4001, "Sensor data must be a list of uploads");
        }
        List<Sample> in = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject upload = e.getAsJsonObject();
            if (StubServer.num(upload, "sensor_type").intValue() != ACCELEROMETER) {
                continue;
            }
            Double offset = StubServer.num(upload, "gmt_offset");
            for (JsonElement d : upload.getAsJsonArray("sensor_data")) {
                JsonObject o = d.getAsJsonObject();
                in.add(sample(StubServer.num(o, "timestamp").longValue(), StubServer.num(o, "data").intValue(),
                        offset == null ? 0 : offset.intValue()));
            }
        }
        for (Sample x : in) {
            samplesOf(tracker).put(x.time, x);
        }
        return StubServer.PASS;
    }

    /** Minutes from `from` on, each with the given value, in the given offset (else the tracker's last one). */
    void put(Store.Node tracker, long from, int minutes, int value, Integer offset) {
        int off = offset != null ? offset : samplesOf(tracker).isEmpty() ? 0 : samplesOf(tracker).lastEntry().getValue().offset;
        for (int i = 0; i < minutes; i++) {
            Sample x = sample(from + 60L * i, value, off);
            samplesOf(tracker).put(x.time, x);
        }
    }

    private static Sample sample(long time, int value, int offset) {
        if (value < 0 || value > 255) {
            throw new Fail(400, 4003, "A sample is 0 to 255, not " + value);
        }
        return new Sample(time, value, offset);
    }

    private TreeMap<Long, Sample> samplesOf(Store.Node tracker) {
        return samples.computeIfAbsent(tracker.id, k -> new TreeMap<>());
    }

    // ---- the pet ----

    private Store.Node pet(Req r, String id) {
        Store.Node pet = st.node(id);
        if (pet == null || !"pet".equals(pet.type) || !st.canRead(r.user, pet)) {
            throw new Fail(404, 4040, "No pet " + id);
        }
        return pet;
    }

    private List<Sample> samplesOfPet(Store.Node pet) {
        Store.Node tracker = st.node(pet.one("tracker"));
        String hwId = pet.str("device_id");
        if (tracker == null && hwId != null) {
            tracker = Trackers.trackerByHwId(st, hwId);
        }
        return tracker == null ? new ArrayList<>() : new ArrayList<>(samplesOf(tracker).values());
    }

    private Store.Node details(Store.Node pet) {
        Store.Node d = st.node(pet.one("details"));
        return d == null ? new Store.Node("", "pet_detail", pet.owner) : d;
    }

    /** The pet's daily goal in pet points, from its synced activity setting; null without one. */
    private Integer dailyGoal(Store.Node pet) {
        Store.Node setting = st.node(details(pet).one("activity_settings"));
        Double goal = setting == null ? null : StubServer.num(setting.fields, "daily_goal");
        return goal == null ? null : goal.intValue();
    }

    private static boolean flag(Store.Node n, String key) {
        JsonElement e = n.fields.get(key);
        if (e == null || e.isJsonNull()) {
            return false;
        }
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : e.getAsDouble() != 0;
    }

    /** The offset the pet's days are counted in: that of its latest sample. */
    private static int offsetOf(List<Sample> all) {
        return all.isEmpty() ? 0 : all.get(all.size() - 1).offset;
    }

    // ---- statistics ----

    private static int points(List<Sample> xs) {
        int sum = 0;
        for (Sample x : xs) {
            sum += x.value;
        }
        return sum;
    }

    /** Points by class: lazy, active, dynamic. */
    private static int[] byClass(List<Sample> xs) {
        int[] c = new int[3];
        for (Sample x : xs) {
            c[x.value <= LAZY_MAX ? 0 : x.value <= ACTIVE_MAX ? 1 : 2] += x.value;
        }
        return c;
    }

    private static JsonObject distribution(int lazy, int active, int dynamic) {
        JsonObject o = new JsonObject();
        o.addProperty("active", active);
        o.addProperty("lazy", lazy);
        o.addProperty("dynamic", dynamic);
        return o;
    }

    /** Each class's points as a whole percentage of `of`, rounded down (0 when `of` is 0). */
    private static JsonObject percents(int[] c, int of) {
        if (of <= 0) {
            return distribution(0, 0, 0);
        }
        return distribution(c[0] * 100 / of, c[1] * 100 / of, c[2] * 100 / of);
    }

    private static JsonObject localDay(LocalDate d) {
        JsonObject o = new JsonObject();
        o.addProperty("local_day", d.getDayOfMonth());
        o.addProperty("local_month", d.getMonthValue());
        o.addProperty("local_year", d.getYear());
        return o;
    }

    private static List<Sample> between(List<Sample> all, LocalDate from, LocalDate to) {
        List<Sample> out = new ArrayList<>();
        for (Sample x : all) {
            LocalDate d = x.local().toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to)) {
                out.add(x);
            }
        }
        return out;
    }

    /** The first and last day of the interval of the given kind that holds the day. */
    private static LocalDate[] interval(String aggregate, LocalDate day) {
        switch (aggregate) {
            case "day":
                return new LocalDate[]{day, day};
            case "week":
                LocalDate monday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                return new LocalDate[]{monday, monday.plusDays(6)};
            case "month":
                return new LocalDate[]{day.withDayOfMonth(1), day.with(TemporalAdjusters.lastDayOfMonth())};
            default:
                throw new Fail(400, 4002, "Unknown aggregate " + aggregate);
        }
    }

    /** The mean value of the samples in each of the day's `slots` (by time of day), -1 where none. */
    private static double[] byTimeOfDay(List<Sample> xs, int slots) {
        double[] sum = new double[slots];
        int[] n = new int[slots];
        for (Sample x : xs) {
            int slot = x.local().toLocalTime().toSecondOfDay() * slots / 86400;
            sum[slot] += x.value;
            n[slot]++;
        }
        for (int i = 0; i < slots; i++) {
            sum[i] = n[i] == 0 ? -1 : sum[i] / n[i];
        }
        return sum;
    }

    private Object stats(Req r) {
        Store.Node pet = pet(r, r.var("id"));
        String aggregate = r.var("aggregate");
        long timestamp;
        try {
            timestamp = Long.parseLong(r.var("timestamp"));
        } catch (NumberFormatException e) {
            throw new Fail(400, 4003, "Timestamp is not a number");
        }
        List<Sample> all = samplesOfPet(pet);
        LocalDate day = LocalDateTime.ofEpochSecond(timestamp, 0, ZoneOffset.ofTotalSeconds(offsetOf(all))).toLocalDate();
        LocalDate[] range = interval(aggregate, day);
        LocalDate[] before = interval(aggregate, range[0].minusDays(1));
        List<Sample> in = between(all, range[0], range[1]);
        int days = (int) (range[1].toEpochDay() - range[0].toEpochDay()) + 1;

        // the bars: hours of a day, else the days of the week or month
        JsonArray breakdown = new JsonArray();
        Map<String, List<Sample>> columns = new LinkedHashMap<>();
        if ("day".equals(aggregate)) {
            for (int h = 0; h < 24; h++) {
                columns.put(String.valueOf(h), new ArrayList<>());
            }
            for (Sample x : in) {
                columns.get(String.valueOf(x.local().getHour())).add(x);
            }
        }
        for (int i = 0; !"day".equals(aggregate) && i < days; i++) {
            LocalDate d = range[0].plusDays(i);
            String label = "week".equals(aggregate) ? d.getDayOfWeek().name().substring(0, 1) : String.valueOf(d.getDayOfMonth());
            JsonObject column = new JsonObject();
            List<Sample> xs = between(in, d, d);
            int[] c = byClass(xs);
            column.add(label, xs.isEmpty() ? distribution(-1, -1, -1) : distribution(c[0], c[1], c[2]));
            breakdown.add(column);
        }
        for (Map.Entry<String, List<Sample>> e : columns.entrySet()) {
            JsonObject column = new JsonObject();
            int[] c = byClass(e.getValue());
            column.add(e.getKey(), e.getValue().isEmpty() ? distribution(-1, -1, -1) : distribution(c[0], c[1], c[2]));
            breakdown.add(column);
        }

        int total = points(in);
        int[] classes = byClass(in);
        Integer goal = dailyGoal(pet);
        Integer goalPoints = goal == null ? null : goal * days;

        JsonObject average = new JsonObject();
        JsonArray current = new JsonArray();
        for (double v : byTimeOfDay(in, 24)) {
            current.add(v);
        }
        JsonArray past = new JsonArray();
        for (double v : byTimeOfDay(between(all, before[0], before[1]), 24)) {
            past.add(v);
        }
        average.add("current", current);
        average.add("past", past);
        average.addProperty("y_axis_max", 255f);

        int daysWithData = (int) in.stream().map(x -> x.local().toLocalDate()).distinct().count();
        int activeMinutes = (int) in.stream().filter(x -> x.value > LAZY_MAX).count();
        int sleepMinutes = (int) in.stream().filter(x -> x.value <= LIGHT_SLEEP_MAX).count();
        JsonObject durations = new JsonObject();
        durations.addProperty("sleep", daysWithData == 0 ? 0f : sleepMinutes / (float) daysWithData);
        durations.addProperty("activity", daysWithData == 0 ? 0f : activeMinutes / (float) daysWithData);

        JsonArray sleep = new JsonArray();
        for (double v : byTimeOfDay(in, 144)) {
            sleep.add(v < 0 ? -1 : v <= DEEP_SLEEP_MAX ? 2 : v <= LIGHT_SLEEP_MAX ? 1 : 0);
        }

        JsonObject o = new JsonObject();
        o.addProperty("aggregate", aggregate);
        o.addProperty("pet_id", pet.id);
        o.add("from", localDay(range[0]));
        o.add("to", localDay(range[1]));
        o.addProperty("total_petpoints", total);
        o.addProperty("goal_petpoints", goalPoints);
        o.addProperty("current_goal", goal);
        o.add("points_breakdown", breakdown);
        o.add("daily_average", average);
        o.add("durations", durations);
        o.add("activity_distribution", percents(classes, total));
        o.add("sleep", sleep);
        // the share of the goal each class reached, at most the whole circle together
        o.add("goal_activity_distribution", percents(classes, Math.max(total, goalPoints == null ? 0 : goalPoints)));
        return o;
    }

    // ---- records ----

    private static JsonObject date(LocalDate d) {
        JsonObject o = new JsonObject();
        o.addProperty("day", d == null ? -1 : d.getDayOfMonth());
        o.addProperty("month", d == null ? -1 : d.getMonthValue());
        o.addProperty("year", d == null ? -1 : d.getYear());
        return o;
    }

    /** The interval (by its first day) with the most points, as {date: {from, to}, points}; -1 without data. */
    private static JsonObject best(List<Sample> all, String aggregate) {
        Map<LocalDate, Integer> byInterval = new TreeMap<>();
        for (Sample x : all) {
            byInterval.merge(interval(aggregate, x.local().toLocalDate())[0], x.value, Integer::sum);
        }
        LocalDate top = null;
        for (Map.Entry<LocalDate, Integer> e : byInterval.entrySet()) {
            if (top == null || e.getValue() > byInterval.get(top)) {
                top = e.getKey();
            }
        }
        JsonObject range = new JsonObject();
        range.add("from", date(top));
        range.add("to", date(top == null ? null : interval(aggregate, top)[1]));
        JsonObject o = new JsonObject();
        o.add("date", range);
        o.addProperty("points", top == null ? -1 : byInterval.get(top));
        return o;
    }

    private Object records(Req r) {
        Store.Node pet = pet(r, r.var("id"));
        List<Sample> all = samplesOfPet(pet);
        int days = (int) all.stream().map(x -> x.local().toLocalDate()).distinct().count();
        JsonObject average = new JsonObject();
        average.addProperty("per_day", days == 0 ? -1 : points(all) / days);
        JsonObject best = new JsonObject();
        best.add("day", best(all, "day"));
        best.add("week", best(all, "week"));
        best.add("month", best(all, "month"));
        JsonObject o = new JsonObject();
        o.addProperty("pet_id", pet.id);
        o.addProperty("overall", all.isEmpty() ? -1 : points(all));
        o.add("average", average);
        o.add("best", best);
        return o;
    }

    // ---- leaderboards ----

    private Object board(Req r) {
        String board = r.var("board");
        if (!"worldwide".equals(board) && !"friends".equals(board)) {
            throw new Fail(404, 4040, "No board " + board);
        }
        if (!"default".equals(r.var("interval"))) {
            throw new Fail(400, 4002, "Unknown interval " + r.var("interval"));
        }
        String requested = r.q("pet_id");
        if (requested != null) {
            pet(r, requested);
        }
        int top = r.q("page") == null ? 10 : Integer.parseInt(r.q("page"));
        int around = r.q("page_size") == null ? 1 : Math.max(1, Integer.parseInt(r.q("page_size")));
        List<String> friends = new ArrayList<>();
        for (JsonElement e : r.me().fields.getAsJsonArray("friend_ids")) {
            friends.add(e.getAsString());
        }

        // dogs and cats wearing a tracker that did not opt out; on the friends board only those of
        // the user, shared with the user, or of a user the user follows
        long since = Store.nowSeconds() - BOARD_SECONDS;
        List<JsonObject> ranked = new ArrayList<>();
        for (Store.Node pet : st.nodes.values()) {
            if (!"pet".equals(pet.type)) {
                continue;
            }
            String type = details(pet).str("pet_type");
            boolean wearsTracker = pet.one("tracker") != null || pet.str("device_id") != null && !pet.str("device_id").isEmpty();
            if (flag(pet, "leaderboard_opt_out") || !("DOG".equals(type) || "CAT".equals(type)) || !wearsTracker) {
                continue;
            }
            boolean own = r.user.equals(pet.owner);
            boolean shared = !own && st.canRead(r.user, pet);
            if ("friends".equals(board) && !own && !shared && !friends.contains(pet.owner)) {
                continue;
            }
            int score = 0;
            for (Sample x : samplesOfPet(pet)) {
                score += x.time > since ? x.value : 0;
            }
            JsonObject e = new JsonObject();
            e.addProperty("name", details(pet).str("name") == null ? "" : details(pet).str("name"));
            e.add("image_url", JsonNull.INSTANCE);
            e.addProperty("score", score);
            e.addProperty("pet_type", type);
            e.addProperty("breed_id", details(pet).str("breed_id"));
            e.addProperty("is_shared", shared);
            e.addProperty("is_owned", own);
            e.addProperty("is_requested", pet.id.equals(requested));
            e.addProperty("_id", pet.id);
            ranked.add(e);
        }
        Function<JsonObject, Integer> score = e -> e.get("score").getAsInt();
        ranked.sort(Comparator.comparing(score).reversed().thenComparing(e -> e.get("name").getAsString())
                .thenComparing(e -> e.get("_id").getAsString()));
        int index = -1;
        for (int i = 0; i < ranked.size(); i++) {
            // equal scores share a rank
            int rank = i > 0 && score.apply(ranked.get(i)).equals(score.apply(ranked.get(i - 1)))
                    ? ranked.get(i - 1).get("rank").getAsInt() : i + 1;
            ranked.get(i).addProperty("rank", rank);
            if (ranked.get(i).remove("_id").getAsString().equals(requested)) {
                index = i;
            }
        }

        JsonArray entries = new JsonArray();
        for (int i = 0; i < Math.min(Math.max(top, 0), ranked.size()); i++) {
            entries.add(ranked.get(i));
        }
        // the requested pet with the pets around it, page_size rows (at least the pet itself)
        JsonArray petBoard = new JsonArray();
        if (index >= 0) {
            int from = Math.max(0, Math.min(index - (around - 1) / 2, ranked.size() - around));
            for (int i = from; i < Math.min(ranked.size(), from + around); i++) {
                petBoard.add(ranked.get(i));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("pet_in_board", index >= 0 && index < top);
        o.addProperty("pet_id", requested);
        o.add("board", entries);
        o.add("pet_board", petBoard);
        return o;
    }
}
