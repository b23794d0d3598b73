package com.selrobex.server;

import static com.selrobex.server.Backend.Kind.JSON;
import static com.selrobex.server.Backend.Kind.TEXT;
import static com.selrobex.server.Backend.Kind.XML;

import com.selrobex.server.Backend.Call;
import com.selrobex.server.Backend.Fail;
import com.selrobex.server.Backend.Handler;
import com.selrobex.server.Backend.Xml;
import com.selrobex.server.Store.Day;
import com.selrobex.server.Store.User;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the replacement backend (stubs/server): the food diary and what is computed from it:
 * the diary day, bulk updates of its entries, most-eaten stats, the calendar, the print/export
 * document, widget data and the water journal. Dates are the app's
 * date ints, days since 1970-01-01.
 */
final class DiaryRoutes {
    /** Entry nutrient and the day total that sums it. */
    private static final String[][] TOTALS = {
        {"energyPerEntry", "energyPerDay"}, {"fatPerEntry", "fatPerDay"},
        {"proteinPerEntry", "proteinPerDay"}, {"carbohydratePerEntry", "carbohydratePerDay"}};

    private DiaryRoutes() {}

    static void register(Backend b) {
        b.on(XML, true, DiaryRoutes::day, "recipeJournalDayRequest");
        b.on(JSON, true, DiaryRoutes::bulkUpdate, "BULK_UPDATE_ENTRIES");
        b.on(XML, true, DiaryRoutes::userStats, "userStatsResourceId");
        b.on(XML, true, DiaryRoutes::calendar, "calendarDataRequest");
        String exports = b.base(XML) + "diary/export/";
        b.on(TEXT, true, c -> export(c, exports), "calendarSummaryRequest");
        b.onPrefix(exports, TEXT, false, c -> {
            Store.File file = c.store.files.get(c.exchange.getRequestURI().getPath().substring(exports.length()));
            if (file == null) throw new Fail(404, 0, "No such export");
            return new Backend.Bytes(file.type(), file.data());
        });
        b.on(XML, true, DiaryRoutes::widget, "widgetDataResource");
        Map<String, Handler> water = b.actions(XML, true, "water_journal_endpoint");
        water.put("get", c -> water(c.user, c.intParam("dateInt", c.intParam("dt", today()))));
        water.put("savewater", DiaryRoutes::saveWater);
    }

    private static int today() {
        return (int) LocalDate.now().toEpochDay();
    }

    private static double number(Object value) {
        return value instanceof Number n ? n.doubleValue() : 0;
    }

    private static Object day(Call c) {
        int date = c.intParam("dt", today());
        Day day = c.user.days.getOrDefault(date, new Day());
        Xml xml = new Xml("recipejournalday").p("dateint", date).p("guid", day.guid).p("verifiedMeals", day.verifiedMeals);
        for (String[] total : TOTALS) xml.p(total[1], day.total(total[0]));
        xml.open("recommendeddailyintake").all(ActivityRoutes.rdi(c.user)).close();
        for (Map<String, Object> entry : day.entries.values()) xml.open("recipejournalentry").all(entry).close();
        return xml;
    }

    /**
     * Inserts, updates and deletes the entries of one day. New entries come back under the
     * reference that the app gave them; each change gives the day a new guid.
     */
    private static Object bulkUpdate(Call c) {
        Map<String, Object> body = c.json();
        int date = body.get("recordedDate") instanceof Number n ? n.intValue() : c.intParam("dt", today());
        Day day = c.user.day(date);
        Map<String, Object> inserted = new LinkedHashMap<>();
        List<Object> failed = new ArrayList<>();
        for (Object id : Json.array(body.get("deletes"))) {
            day.entries.remove((long) number(id instanceof Map ? Json.object(id).get("id") : id));
        }
        for (Object item : Json.array(body.get("recipes"))) {
            Map<String, Object> sent = Json.object(item);
            long id = (long) number(sent.get("id"));
            if (id > 0 && !day.entries.containsKey(id)) {
                failed.add(Json.of("errorCode", 200, "errorDescription", "No entry " + id + " on this day",
                        "references", sent.get("reference") == null ? List.of() : List.of(sent.get("reference"))));
                continue;
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", id > 0 ? id : c.store.newEntryId());
            entry.put("recipeid", (long) number(sent.get("recipeid")));
            entry.put("recipePortionID", (long) number(sent.get("recipeportionid")));
            entry.put("portionAmount", number(sent.get("portionamount")));
            entry.put("meal", (int) number(sent.get("meal")));
            entry.put("name", sent.get("name"));
            entry.put("servingDescription", sent.get("servingDescription"));
            entry.putAll(Store.nutrients.apply(entry));
            day.entries.put((Long) entry.get("id"), entry);
            if (id <= 0 && sent.get("reference") != null) inserted.put(String.valueOf(sent.get("reference")), entry.get("id"));
        }
        String previous = day.guid;
        day.guid = UUID.randomUUID().toString();
        return Json.of("newGuid", day.guid, "previousGuid", previous, "insertedEntries", inserted, "failedEntries", failed);
    }

    /** The foods eaten, one per food, portion and meal, most often eaten first, with the latest serving. */
    private static Object userStats(Call c) {
        Map<String, Map<String, Object>> stats = new LinkedHashMap<>();
        for (Day day : c.user.days.values()) {
            for (Map<String, Object> e : day.entries.values()) {
                Map<String, Object> stat = stats.computeIfAbsent(e.get("recipeid") + "/" + e.get("recipePortionID") + "/" + e.get("meal"),
                        k -> new LinkedHashMap<>(Map.of("count", 0L, "maxID", 0L)));
                stat.put("recipeID", e.get("recipeid"));
                stat.put("recipePortionID", e.get("recipePortionID"));
                stat.put("meal", e.get("meal"));
                stat.put("portionAmount", e.get("portionAmount"));
                stat.put("portionDescription", e.get("servingDescription"));
                stat.put("recipeTitle", e.get("name"));
                stat.put("energyPerEntry", e.get("energyPerEntry"));
                stat.put("maxID", Math.max((Long) stat.get("maxID"), (Long) e.get("id")));
                stat.put("count", (Long) stat.get("count") + 1);
            }
        }
        Xml xml = new Xml("recipeJournalEntryUserStats");
        stats.values().stream().sorted(Comparator.comparingLong(s -> -(Long) s.get("count")))
                .forEach(s -> xml.open("recipeJournalEntryUserStat").all(s).close());
        return xml;
    }

    /** The month of the date: each day with food or exercise, and the month's totals and averages. */
    private static Object calendar(Call c) {
        LocalDate date = LocalDate.ofEpochDay(c.intParam("dt", today()));
        Xml xml = new Xml("calendardata");
        double food = 0, activity = 0;
        int foodDays = 0, activityDays = 0;
        for (LocalDate d = date.withDayOfMonth(1); d.getMonth() == date.getMonth(); d = d.plusDays(1)) {
            int dateInt = (int) d.toEpochDay();
            Day day = c.user.days.get(dateInt);
            double kcal = day == null ? 0 : day.total("energyPerEntry"), burnt = c.user.activityKcal.getOrDefault(dateInt, 0.0);
            if ((day == null || day.entries.isEmpty()) && burnt == 0) continue;
            xml.open("day").p("dateint", dateInt).p("rdi", c.user.rdi).p("activitykcal", burnt).p("foodkcal", kcal).close();
            food += kcal;
            foodDays += day == null || day.entries.isEmpty() ? 0 : 1;
            activity += burnt;
            activityDays += burnt == 0 ? 0 : 1;
        }
        return xml.p("totalenergyperperiod", food).p("averageenergyperperiod", foodDays == 0 ? 0.0 : food / foodDays)
                .p("totalactivityperperiod", activity).p("averageactivityperperiod", activityDays == 0 ? 0.0 : activity / activityDays);
    }

    /**
     * The diary from fromdt for a day, week or month, by food, meal or day, as a PDF or CSV
     * document; the reply is the URL that the app downloads it from.
     */
    private static Object export(Call c, String exports) {
        LocalDate from = LocalDate.ofEpochDay(c.intParam("fromdt", today()));
        String duration = String.valueOf(c.param("dur")), depth = String.valueOf(c.param("depth"));
        LocalDate to = duration.equalsIgnoreCase("month") ? from.plusMonths(1).minusDays(1)
                : duration.equalsIgnoreCase("week") ? from.plusDays(6) : from;
        List<List<Object>> rows = new ArrayList<>();
        rows.add(depth.equals("food") ? List.of("Date", "Meal", "Food", "Serving", "Amount", "kcal")
                : depth.equals("meal") ? List.of("Date", "Meal", "kcal") : List.of("Date", "kcal"));
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            Day day = c.user.days.get((int) d.toEpochDay());
            if (day == null || day.entries.isEmpty()) continue;
            Map<Object, Double> meals = new LinkedHashMap<>();
            for (Map<String, Object> e : day.entries.values()) {
                String meal = mealName(c.user, e.get("meal"));
                if (depth.equals("food")) {
                    rows.add(Arrays.asList(d, meal, e.get("name"), e.get("servingDescription"), e.get("portionAmount"), Math.round(number(e.get("energyPerEntry")))));
                }
                meals.merge(meal, number(e.get("energyPerEntry")), Double::sum);
            }
            LocalDate date = d;
            if (depth.equals("meal")) meals.forEach((meal, kcal) -> rows.add(List.of(date, meal, Math.round(kcal))));
            if (!depth.equals("food") && !depth.equals("meal")) rows.add(List.of(d, Math.round(day.total("energyPerEntry"))));
        }
        boolean csv = "CSV".equalsIgnoreCase(c.param("format"));
        String id = UUID.randomUUID().toString();
        c.store.files.put(id, csv ? new Store.File("text/csv", csv(rows)) : new Store.File("application/pdf", pdf("Food diary " + from + " - " + to, rows)));
        return c.origin() + exports + id;
    }

    private static String mealName(User user, Object meal) {
        for (Object heading : user.headings) {
            Map<String, Object> h = Json.object(heading);
            if (String.valueOf(h.get("type")).equals(String.valueOf(meal)) && h.get("heading") != null) return (String) h.get("heading");
        }
        return "Meal " + meal;
    }

    private static byte[] csv(List<List<Object>> rows) {
        StringBuilder out = new StringBuilder();
        for (List<Object> row : rows) {
            List<String> cells = new ArrayList<>();
            for (Object cell : row) cells.add('"' + String.valueOf(cell == null ? "" : cell).replace("\"", "\"\"") + '"');
            out.append(String.join(",", cells)).append("\r\n");
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A PDF of the title and rows, one line a row, 50 lines a page, in Helvetica. */
    private static byte[] pdf(String title, List<List<Object>> rows) {
        List<String> lines = new ArrayList<>(List.of(title, ""));
        for (List<Object> row : rows) {
            List<String> cells = new ArrayList<>();
            for (Object cell : row) cells.add(cell == null ? "" : String.valueOf(cell));
            lines.add(String.join("   ", cells));
        }
        int pages = (lines.size() + 49) / 50;
        List<String> objects = new ArrayList<>(List.of("<</Type/Catalog/Pages 2 0 R>>", "", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"));
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 15 TL\n");
            for (String line : lines.subList(p * 50, Math.min(lines.size(), p * 50 + 50))) {
                text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
            }
            text.append("ET");
            kids.append(objects.size() + 1).append(" 0 R ");
            objects.add("<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 3 0 R>>>>/Contents " + (objects.size() + 2) + " 0 R>>");
            objects.add("<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream");
        }
        objects.set(1, "<</Type/Pages/Kids[" + kids + "]/Count " + pages + ">>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<</Size ").append(objects.size() + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Object widget(Call c) {
        User u = c.user;
        int date = c.intParam("dt", today());
        Day day = u.days.get(date);
        Store.Exercise exercise = u.exercise.get(date);
        return new Xml("widgetdata").p("dateint", date).p("rdi", u.rdi).p("foodkcal", day == null ? 0.0 : day.total("energyPerEntry"))
                .p("activitykcal", u.activityKcal.getOrDefault(date, 0.0)).p("currentWeightKg", u.currentWeightKg)
                .p("currentWeightDateInt", u.currentWeightDateInt).p("goalWeightKg", u.goalWeightKg)
                .p("weightMeasure", u.weightMeasure == 0 ? "Kg" : "Lb").p("activitysource", u.activitySource)
                .p("steps", exercise == null ? 0 : exercise.steps).p("manualkcal", exercise == null ? 0 : exercise.manualKcal())
                .p("maxweighinid", u.weights.isEmpty() ? 0 : u.weights.lastKey());
    }

    private static Object water(User user, int date) {
        int[] water = user.water.getOrDefault(date, new int[] {0, user.waterGoal});
        return new Xml("waterjournalentry").p("consume", water[0]).p("goal", water[1]);
    }

    /** A delta adds to the day's water, a total replaces it, a goal sets the goal from then on. */
    private static Object saveWater(Call c) {
        int date = c.intParam("dateInt", c.intParam("dt", today()));
        int[] water = c.user.water.computeIfAbsent(date, d -> new int[] {0, c.user.waterGoal});
        int amount = c.intParam("consume", 0);
        switch (String.valueOf(c.param("type"))) {
            case "delta" -> water[0] = Math.max(0, water[0] + amount);
            case "total" -> water[0] = Math.max(0, amount);
            case "goal" -> water[1] = c.user.waterGoal = c.intParam("goal", water[1]);
            default -> throw new Fail(0, "Unknown water entry type " + c.param("type"));
        }
        return water(c.user, date);
    }
}
