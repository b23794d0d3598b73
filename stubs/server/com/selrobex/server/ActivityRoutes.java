package com.selrobex.server;

import static com.selrobex.server.Backend.Kind.JSON;
import static com.selrobex.server.Backend.Kind.TEXT;
import static com.selrobex.server.Backend.Kind.XML;

import com.selrobex.server.Backend.Call;
import com.selrobex.server.Backend.Fail;
import com.selrobex.server.Backend.Handler;
import com.selrobex.server.Backend.Xml;
import com.selrobex.server.Store.Exercise;
import com.selrobex.server.Store.User;
import com.selrobex.server.Store.Weight;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the replacement backend (stubs/server): exercise, trackers, weight and goals:
 * the exercise day and its entries, exercise types and history, the activity source and
 * the tracker authorisation page, weigh-ins, the weight journal and goal, and the calorie target
 * (RDI). Exercise calories come from each type's METs and the member's weight. Linking a tracker
 * needs its maker's sign-in service, which this server can't reach: for Garmin and Google Health
 * the authorisation page stands in for it (the member allows the link, and the page hands back to
 * the app); for Fitbit it only says so.
 */
final class ActivityRoutes {
    /** The app's activity sources by their custom ordinal + 1 (None is -1). */
    private static final String[] SOURCES = {"None", "Selrobex", "Fitbit", "AppleHealth", "GoogleFit", "SamsungHealth", "Garmin", "GoogleHealthConnect", "GoogleHealth"};

    private ActivityRoutes() {}

    static void register(Backend b) {
        b.on(XML, true, c -> {
            int date = date(c);
            Exercise day = day(c.user, date);
            Xml xml = new Xml("activityday").p("totalKCal", day.manualKcal() + day.externalKcal).p("accuracy", day.accuracy)
                    .p("currentactivitysource", source(c.user)).p("activitysource", day.steps > 0 || day.externalKcal > 0 ? source(c.user) : "Selrobex")
                    .p("steps", day.steps);
            for (Map<String, Object> e : day.entries.values()) xml.open("activityentry").all(e).close();
            // A tracker's calories come as an entry of their own, of the type that marks the source's (178 + its custom ordinal).
            if (day.externalKcal > 0) xml.open("activityentry").all(Json.of("name", source(c.user), "typeID", 177 + List.of(SOURCES).indexOf(source(c.user)),
                    "minutes", 0, "kCal", day.externalKcal)).close();
            return xml;
        }, "populateKey");
        Map<String, Handler> entries = b.actions(TEXT, true, "activityEntryEndpoint");
        entries.put("increment", ActivityRoutes::increment);
        entries.put("save", c -> {
            store(c.user, date(c)).accuracy = "Actual";
            return "OK";
        });
        entries.put("defaults", c -> {
            int flags = c.intParam("daysFlag", 0);
            Exercise day = day(c.user, date(c));
            for (int weekday = 1; weekday <= 7; weekday++) { // bit 0 Sunday, bit 1 Monday …
                if ((flags & (1 << (weekday % 7))) == 0) continue;
                List<Map<String, Object>> copy = new ArrayList<>();
                for (Map<String, Object> e : day.entries.values()) copy.add(new LinkedHashMap<>(e));
                c.user.exerciseDefaults.put(weekday, copy);
            }
            return "OK";
        });
        entries.put("saveExternal", c -> {
            int date = c.intParam("dateint", date(c));
            Exercise day = store(c.user, date);
            day.steps = c.intParam("steps", 0);
            day.externalKcal = c.intParam("kCal", 0);
            day.accuracy = "Actual";
            c.user.activitySource = SOURCES[Math.max(0, Math.min(SOURCES.length - 1, c.intParam("source", 0) + 1))];
            c.user.activityKcal.put(date, (double) day.manualKcal() + day.externalKcal);
            return "OK";
        });
        b.on(XML, false, c -> {
            Xml xml = new Xml("activities");
            for (String[] t : types(c.store)) {
                xml.open("activitytype").p("id", t[1]).p("scope", 0).p("name", t[2]).p("intensity", t[4]).p("mets", t[3]).p("defaultMinutes", t[5]).close();
            }
            return xml;
        }, "activityTypesRequest");
        b.on(XML, true, ActivityRoutes::history, "exerciseHistoryRequest");
        b.on(JSON, true, c -> {
            c.user.activitySource = SOURCES[Math.max(0, Math.min(SOURCES.length - 1, FoodRoutes.integer(c.json().get("source"), 0) + 1))];
            return Json.of("success", "true", "responseString", "OK");
        }, "SET_ACTIVITY_SOURCE");
        b.on(JSON, true, c -> {
            c.user.activitySource = "Selrobex";
            return Json.of("success", "true", "responseString", "OK");
        }, "RESET_ACTIVITY_SOURCE");
        String authorise = URI.create(b.resource("server_base_path")).getPath() + "activity-authorise";
        Map<String, Handler> settings = b.actions(TEXT, true, "accountSettingsAction");
        settings.put("fitbitAuthUrl", c -> c.origin() + authorise + "?source=Fitbit");
        settings.put("cancelWeightReminder", c -> "OK");
        // The Garmin and Google Health sign-ins in their makers' place: the link that the app opens names the member; once
        // he allows it there, the source is his, and the page hands back to the app's return link.
        Map<String, Map.Entry<User, String>> linking = new HashMap<>();
        for (String source : new String[] {"Garmin", "GoogleHealth"}) {
            b.on(JSON, true, c -> {
                String member = UUID.randomUUID().toString();
                linking.put(member, Map.entry(c.user, source));
                return Json.of("url", c.origin() + authorise + "?source=" + source + "&member=" + member);
            }, source.equals("Garmin") ? "GARMIN_AUTHORISATION_URL" : "GOOGLE_HEALTH_AUTHORISATION_URL");
        }
        b.onPrefix(authorise, TEXT, false, c -> {
            Map.Entry<User, String> link = linking.get(c.param("member"));
            if (link == null) return FoodRoutes.html("Connect " + c.param("source"),
                    "<p>Linking " + c.param("source") + " needs its maker's sign-in service, which this server can't reach. Nothing was linked.</p>");
            if (!c.exchange.getRequestURI().getPath().endsWith("/allow")) return FoodRoutes.html("Connect " + link.getValue(),
                    "<p>Allow " + link.getValue() + " to share your activity with the app?</p><a href=\"" + authorise + "/allow?member=" + c.param("member") + "\">Allow</a>");
            link.getKey().activitySource = link.getValue();
            linking.remove(c.param("member"));
            return FoodRoutes.html(link.getValue() + " connected", "<a href=\"selrobex://?" + link.getValue().toLowerCase() + "=1\">Back to the app</a>");
        });

        Map<String, Handler> registration = b.actions(TEXT, true, "registration");
        registration.put("establish", c -> {
            User u = c.user;
            u.weightMeasure = c.intParam("weightMeasure", u.weightMeasure);
            u.heightMeasure = c.intParam("heightMeasure", u.heightMeasure);
            if (c.param("heightCm") != null) u.heightCm = Double.parseDouble(c.param("heightCm"));
            if (c.param("goalWeightKg") != null) u.goalWeightKg = Double.parseDouble(c.param("goalWeightKg"));
            u.startWeightKg = Double.parseDouble(c.param("currentWeightKg"));
            weighIn(c, Double.parseDouble(c.param("currentWeightKg")), c.param("journal"));
            return "OK";
        });
        registration.put("save", c -> {
            if (c.param("goalWeightKg") != null) c.user.goalWeightKg = Double.parseDouble(c.param("goalWeightKg"));
            if ("true".equals(c.param("reset"))) c.user.startWeightKg = Double.parseDouble(c.param("currentWeightKg"));
            weighIn(c, Double.parseDouble(c.param("currentWeightKg")), c.param("journal"));
            return "OK";
        });
        registration.put("saveGoal", c -> {
            c.user.goalWeightKg = Double.parseDouble(c.param("goalWeightKg"));
            return "OK";
        });
        registration.put("recordJournal", c -> {
            String notes = c.param("notes");
            Weight w = c.user.weights.get(date(c));
            if (w != null) c.user.weights.put(date(c), new Weight(w.kg(), notes));
            CommunityRoutes.post(c.store, c.user, 2, Json.of("journalentrytext", notes));
            return "OK";
        });
        registration.put("delete", c -> {
            if (c.user.weights.remove(date(c)) == null) throw new Fail(404, 0, "No weigh-in on this day");
            current(c.user);
            return "OK";
        });

        b.on(XML, true, c -> new Xml("recommendeddailyintake").all(rdi(c.user)), "path_rdi");
        Map<String, Handler> rdi = b.actions(TEXT, true, "path_rdi_handler");
        rdi.put("save", c -> {
            Map<String, Object> r = c.user.rdiRecord;
            r.put("weightkg", Double.parseDouble(c.param("weightKg")));
            r.put("heightcm", Double.parseDouble(c.param("heightCm")));
            r.put("ageinyears", c.intParam("ageInYears", 30));
            r.put("sex", c.intParam("sex", 0));
            r.put("goal", c.intParam("goal", 1));
            r.put("activitylevel", c.intParam("activityLevel", 0));
            r.put("recordeddate", c.intParam("todaydt", date(c)));
            c.user.rdi = c.intParam("rdi", 0) > 0 ? c.intParam("rdi", 0) : target(r);
            c.user.settingsChanged();
            return "OK";
        });
    }

    private static int date(Call c) {
        return c.intParam("dt", (int) LocalDate.now().toEpochDay());
    }

    private static String source(User u) {
        return u.activitySource == null ? "Selrobex" : u.activitySource;
    }

    private static List<String[]> types(Store store) {
        return store.catalog.stream().filter(r -> r[0].equals("exercise")).toList();
    }

    /** A day of exercise: the one saved, else the weekday's defaults as an estimate. */
    private static Exercise day(User u, int date) {
        Exercise day = u.exercise.get(date);
        if (day != null) return day;
        day = new Exercise();
        for (Map<String, Object> e : u.exerciseDefaults.getOrDefault(LocalDate.ofEpochDay(date).getDayOfWeek().getValue(), List.of())) {
            day.entries.put(((Number) e.get("typeID")).longValue(), new LinkedHashMap<>(e));
            day.accuracy = "Estimate";
        }
        return day;
    }

    private static Exercise store(User u, int date) {
        return u.exercise.computeIfAbsent(date, d -> day(u, d));
    }

    /**
     * Adds minutes (fewer when negative) of an exercise type to the day; its calories are 0.0175
     * kcal a kg and minute for each of the type's METs at the weigh-in in force on the day (else the
     * earliest), as the app's add screen works them out. A custom exercise (type 0) brings its own
     * name and calories.
     */
    private static Object increment(Call c) {
        int date = date(c);
        Exercise day = store(c.user, date);
        long type = c.intParam("typeID", 0);
        String[] known = types(c.store).stream().filter(t -> Long.parseLong(t[1]) == type).findFirst().orElse(null);
        if (type != 0 && known == null) throw new Fail(0, "No exercise type " + type);
        String name = type == 0 ? c.param("description") : known[2];
        long key = type != 0 ? type : -1 - Math.abs((long) String.valueOf(name).hashCode());
        Map<String, Object> e = day.entries.computeIfAbsent(key, k -> new LinkedHashMap<>(Json.of("name", name, "typeID", type, "minutes", 0, "kCal", 0)));
        int minutes = ((Number) e.get("minutes")).intValue() + c.intParam("mins", 0);
        Map.Entry<Integer, Weight> w = c.user.weights.floorEntry(date);
        if (w == null) w = c.user.weights.firstEntry();
        double kg = w != null ? w.getValue().kg() : c.user.currentWeightKg > 0 ? c.user.currentWeightKg : 70;
        e.put("minutes", minutes);
        e.put("kCal", type == 0 ? c.intParam("kCal", 0) : (int) Math.round(0.0175 * kg * minutes * Double.parseDouble(known[3])));
        if (minutes <= 0) day.entries.remove(key);
        day.accuracy = "Estimate";
        c.user.activityKcal.put(date, (double) day.manualKcal() + day.externalKcal);
        return "OK";
    }

    /** The exercise the member does most often (type 1) or did most recently (type 2), one entry a type. */
    private static Object history(Call c) {
        Map<Long, Map<String, Object>> last = new LinkedHashMap<>();
        Map<Long, Integer> counts = new LinkedHashMap<>();
        c.user.exercise.descendingMap().values().forEach(day -> day.entries.forEach((key, e) -> {
            last.putIfAbsent(key, e);
            counts.merge(key, 1, Integer::sum);
        }));
        List<Long> keys = new ArrayList<>(last.keySet());
        if (c.intParam("type", 1) == 1) keys.sort(Comparator.comparingInt(k -> -counts.get(k)));
        Xml xml = new Xml("activityentries");
        keys.stream().limit(20).forEach(k -> xml.open("activityentry").all(last.get(k)).close());
        return xml;
    }

    /** Records a weigh-in on the call's day, makes the latest one current and posts it to the feed. */
    private static void weighIn(Call c, double kg, String journal) {
        User u = c.user;
        Weight previous = u.weights.isEmpty() ? null : u.weights.lastEntry().getValue();
        u.weights.put(date(c), new Weight(kg, journal == null ? "" : journal));
        if (u.startWeightKg == 0) u.startWeightKg = kg;
        current(u);
        double lost = u.startWeightKg - u.goalWeightKg;
        CommunityRoutes.post(c.store, u, 1, Json.of("previousweighinweightkg", previous == null ? kg : previous.kg(), "currentweighinweightkg", kg,
                "goalweightkg", u.goalWeightKg, "progressonetoten", lost <= 0 ? 10 : (int) Math.max(0, Math.min(10, Math.round((u.startWeightKg - kg) / lost * 10))),
                "journalentrytext", journal == null ? "" : journal));
    }

    private static void current(User u) {
        if (u.weights.isEmpty()) return;
        int last = u.weights.lastKey();
        u.currentWeightKg = u.weights.get(last).kg();
        u.currentWeightDateInt = last;
    }

    /** The member's calorie target with what it was worked out from, under the XML names the app reads. */
    static Map<String, Object> rdi(User u) {
        Map<String, Object> r = new LinkedHashMap<>(u.rdiRecord);
        r.put("rdi", u.rdi);
        return r;
    }

    /**
     * A calorie target from weight, height, age and sex (1 male, Mifflin-St Jeor), times the
     * activity level's factor (1 sedentary to 4 high; 0, none, as sedentary), plus the goal's
     * change as the app numbers goals: 1 and 2 gain a pound or half a pound a week (+500, +250
     * kcal), 3 holds, 4 and 5 lose half a pound or a pound (-250, -500).
     */
    static int target(Map<String, Object> r) {
        double bmr = 10 * (double) r.get("weightkg") + 6.25 * (double) r.get("heightcm") - 5 * (int) r.get("ageinyears") + ((int) r.get("sex") == 1 ? 5 : -161);
        double[] factors = {1.2, 1.2, 1.375, 1.55, 1.725};
        int[] change = {0, 500, 250, 0, -250, -500};
        int goal = (int) r.get("goal"), level = (int) r.get("activitylevel");
        return (int) Math.round(bmr * factors[Math.max(0, Math.min(4, level))] + (goal >= 0 && goal < change.length ? change[goal] : 0));
    }
}
