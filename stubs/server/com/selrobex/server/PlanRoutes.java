package com.selrobex.server;

import static com.selrobex.server.Backend.Kind.JSON;

import com.selrobex.server.Backend.Call;
import com.selrobex.server.Backend.Fail;
import com.selrobex.server.Backend.Handler;
import com.selrobex.server.Foods.Food;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the replacement backend (stubs/server): meal plans: a member's plans with
 * their days of entries, saved, renamed, deleted and scheduled to weeks; the collection that tells
 * the app which plans changed; the library of published plans of data/catalog.tsv, one published
 * plan, copying one to the member, and logging a plan's planned meals to the diary.
 */
final class PlanRoutes {
    private PlanRoutes() {}

    static void register(Backend b) {
        Map<Long, List<String[]>> catalogues = new LinkedHashMap<>();
        for (String[] row : b.store.catalog) {
            if (!row[0].equals("plan")) continue;
            catalogues.computeIfAbsent(Long.parseLong(row[1]), k -> new ArrayList<>()).add(row);
            b.store.publishedPlans.put(Long.parseLong(row[4]), published(b.store, row));
        }
        Map<String, Handler> save = b.actions(JSON, true, "mealPlanEndpoint");
        save.put("save", c -> {
            Map<String, Object> plan = c.json();
            long id = FoodRoutes.integer(plan.get("mealPlanId"), 0);
            Map<String, Object> old = id > 0 ? plan(c, id) : null;
            if (old == null) id = c.store.newEntryId();
            plan.put("mealPlanId", id);
            if (old != null && !plan.containsKey("weekNumber")) plan.put("weekNumber", old.get("weekNumber"));
            return saved(c, plan);
        });
        Map<String, Handler> edit = b.actions(JSON, true, "mealPlanRequest", "MEAL_PLAN_DELETE");
        edit.put("edit", c -> {
            Map<String, Object> rename = c.json();
            Map<String, Object> plan = plan(c, FoodRoutes.integer(rename.get("mealPlanId"), 0));
            plan.put("name", rename.get("name"));
            plan.put("modifiedDateTimeMillis", rename.get("modifiedDateTimeMillis"));
            return saved(c, plan);
        });
        edit.put("delete", c -> {
            c.user.plans.remove(((Number) plan(c, FoodRoutes.integer(c.json().get("mealPlanId"), 0)).get("mealPlanId")).longValue());
            c.user.plansGuid = UUID.randomUUID().toString();
            return Json.of("success", true);
        });
        Map<String, Handler> schedule = b.actions(JSON, true, "SCHEDULE");
        schedule.put("schedule", c -> {
            Map<String, Object> changes = c.json();
            for (String part : new String[] {"deletes", "inserts"}) {
                for (Object change : Json.array(changes.get(part))) {
                    Map<String, Object> plan = plan(c, FoodRoutes.integer(Json.object(change).get("mealPlanId"), 0));
                    List<Object> weeks = new ArrayList<>(Json.array(plan.get("weekNumber")));
                    for (Object week : Json.array(Json.object(change).get("weekNumber"))) {
                        weeks.removeIf(w -> String.valueOf(w).equals(String.valueOf(week)));
                        if (part.equals("inserts")) weeks.add(Integer.parseInt(String.valueOf(week)));
                    }
                    plan.put("weekNumber", weeks);
                    plan.put("guid", UUID.randomUUID().toString());
                }
            }
            c.user.plansGuid = UUID.randomUUID().toString();
            return collection(c);
        });
        b.on(JSON, true, PlanRoutes::collection, "meal_plan_collections_path");
        b.on(JSON, true, c -> {
            long id = c.intParam("mealPlanId", 0);
            Map<String, Object> plan = c.user.plans.containsKey(id) ? c.user.plans.get(id) : c.store.publishedPlans.get(id);
            if (plan == null) throw new Fail(404, 0, "No meal plan " + id);
            return plan;
        }, "meal_plan_path");
        b.on(JSON, true, c -> {
            List<Object> out = new ArrayList<>();
            catalogues.forEach((id, rows) -> {
                List<Object> plans = new ArrayList<>();
                for (String[] row : rows) {
                    Map<String, Object> plan = c.store.publishedPlans.get(Long.parseLong(row[4]));
                    plans.add(Json.of("id", plan.get("mealPlanId"), "mealPlanCatalogueId", List.of(id), "referenceMealPlanId", plan.get("mealPlanId"),
                            "name", plan.get("name"), "description", plan.get("description"), "calories", calories(plan), "nutrients", nutrients(plan),
                            "createDateTimeMillis", 0, "modifiedDateTimeMillis", 0, "createdByFacebookUserId", 0));
                }
                out.add(Json.of("id", id, "name", rows.get(0)[2], "description", rows.get(0)[6], "about", "", "commonFood", "",
                        "planTypeId", Integer.parseInt(rows.get(0)[3]), "planTypeName", rows.get(0)[2], "createdDateTimeMillis", 0, "modifiedDateTimeMillis", 0,
                        "displayProperties", Json.of("colorCode", "#2E7D32", "colorCodeDark", "#1B5E20"), "mealPlans", plans));
            });
            return Json.of("guid", String.valueOf(c.store.publishedPlans.keySet().hashCode()), "market", c.user.market, "language", "en", "catalogues", out);
        }, "MEAL_PLAN_LIBRARY", "mealPlanLibrary");
        b.on(JSON, true, c -> {
            Map<String, Object> plan = c.store.publishedPlans.get((long) c.intParam("id", 0));
            if (plan == null) throw new Fail(404, 0, "No published meal plan " + c.param("id"));
            // The plan's own keys (name, days, ...) and the publication's share one object.
            Map<String, Object> published = new LinkedHashMap<>(plan);
            published.putAll(Json.of("id", plan.get("mealPlanId"), "refMealPlanId", plan.get("mealPlanId"), "refFacebookUserId", 0, "refUserName", "",
                    "calories", calories(plan), "description", plan.get("description")));
            return published;
        }, "publishedMealPlan");
        Map<String, Handler> plans = b.actions(JSON, true, "mealPlans");
        plans.put("assignPublished", c -> {
            Map<String, Object> assign = c.json();
            Map<String, Object> published = c.store.publishedPlans.get((long) FoodRoutes.integer(assign.get("publishedMealPlanId"), 0));
            if (published == null) throw new Fail(404, 0, "No published meal plan " + assign.get("publishedMealPlanId"));
            long id = c.store.newEntryId();
            Map<String, Object> plan = Json.object(Json.parse(Json.write(published)));
            plan.putAll(Json.of("mealPlanId", id, "weekNumber", List.of(), "publishedMealPlan", Json.of("referenceId", published.get("mealPlanId"),
                    "catalogueId", assign.get("publishedMealPlanCatalogueId"), "calories", calories(published), "modifiedFromPublished", false)));
            saved(c, plan);
            return Json.of("mealPlanId", id, "guid", plan.get("guid"));
        });
        plans.put("verify", c -> {
            Map<String, Object> confirm = c.json();
            List<Map<String, Object>> entries = new ArrayList<>();
            for (Object r : Json.array(confirm.get("recipes"))) {
                Map<String, Object> e = Json.object(r);
                entries.add(Json.of("recipeid", e.get("recipeid"), "recipePortionID", e.get("recipeportionid"), "portionAmount", e.get("portionamount"),
                        "meal", e.get("meal"), "name", e.get("name")));
            }
            int date = FoodRoutes.integer(confirm.get("recordedDate"), 0);
            Store.Day day = c.user.day(date);
            List<Long> before = new ArrayList<>(day.entries.keySet());
            FoodRoutes.log(c, date, entries);
            // The day's meals whose planned entries are logged (each meal's bit, 1 << its id), and the entries logged now under
            // the names of the app's diary entries.
            List<Object> verified = new ArrayList<>();
            for (Map<String, Object> e : day.entries.values()) {
                if (before.contains(((Number) e.get("id")).longValue())) continue;
                day.verifiedMeals |= 1 << ((Number) e.get("meal")).intValue();
                Map<String, Object> v = new LinkedHashMap<>(e);
                v.put("recipeId", v.remove("recipeid"));
                v.put("recipePortionId", v.remove("recipePortionID"));
                verified.add(v);
            }
            return Json.of("dayId", date, "newGuid", day.guid, "timestampMillis", System.currentTimeMillis(), "verifiedMeals", day.verifiedMeals,
                    "verifiedEntries", verified);
        });
    }

    private static Map<String, Object> plan(Call c, long id) {
        Map<String, Object> plan = c.user.plans.get(id);
        if (plan == null) throw new Fail(404, 0, "No meal plan " + id);
        return plan;
    }

    /** Keeps a plan with a new guid and each entry's nutrients from the foods held; it changes the collection. */
    private static Map<String, Object> saved(Call c, Map<String, Object> plan) {
        plan.put("guid", UUID.randomUUID().toString());
        plan.putIfAbsent("weekNumber", new ArrayList<>());
        for (Object day : Json.array(plan.get("days"))) {
            for (Object entry : Json.array(Json.object(day).get("dailyRecipeEntries"))) nutrients(c.store, Json.object(entry));
        }
        c.user.plans.put(((Number) plan.get("mealPlanId")).longValue(), plan);
        c.user.plansGuid = UUID.randomUUID().toString();
        return plan;
    }

    private static void nutrients(Store store, Map<String, Object> entry) {
        Food f = store.foods.byId.get((long) FoodRoutes.integer(entry.get("recipeId"), 0));
        if (f == null) return;
        Map<String, Object> values = FoodRoutes.entry(store, 0, f.id, FoodRoutes.integer(entry.get("recipePortionId"), 0),
                ((Number) entry.getOrDefault("portionAmount", 1.0)).doubleValue(), 0, (String) entry.get("name"));
        entry.putIfAbsent("name", values.get("name"));
        entry.putIfAbsent("servingDescription", values.get("servingDescription"));
        values.forEach((k, v) -> {
            if (k.endsWith("PerEntry")) entry.put(k, v);
        });
        entry.put("netCarbsPerEntry", Foods.round((Double) values.get("carbohydratePerEntry") - (Double) values.get("fiberPerEntry")));
    }

    private static Object collection(Call c) {
        List<Object> plans = new ArrayList<>();
        for (Map<String, Object> plan : c.user.plans.values()) plans.add(Json.of("mealPlanId", plan.get("mealPlanId"), "guid", plan.get("guid")));
        return Json.of("guid", c.user.plansGuid, "plans", plans);
    }

    /** A published plan of the catalogue: its days of entries, each a food's portion and amount. */
    private static Map<String, Object> published(Store store, String[] row) {
        Map<Integer, List<Object>> days = new TreeMap<>();
        for (String e : row[7].split("\\|")) {
            String[] f = e.split(":");
            Food food = store.foods.get(Long.parseLong(f[2]));
            Map<String, Object> entry = Json.of("recipeId", food.id, "recipePortionId", food.portions.get(Integer.parseInt(f[3]) - 1).id(),
                    "portionAmount", Double.parseDouble(f[4]), "meal", Integer.parseInt(f[1]), "recipeSource", food.recipe() ? "MD" : "SingleFood");
            nutrients(store, entry);
            days.computeIfAbsent(Integer.parseInt(f[0]), d -> new ArrayList<>()).add(entry);
        }
        List<Object> list = new ArrayList<>();
        days.forEach((day, entries) -> list.add(Json.of("day", day, "dailyRecipeEntries", entries)));
        return Json.of("mealPlanId", Long.parseLong(row[4]), "guid", UUID.randomUUID().toString(), "name", row[5], "description", row[6],
                "createDateTimeMillis", 0, "modifiedDateTimeMillis", 0, "weekNumber", List.of(), "days", list);
    }

    /** The mean daily calories of a plan. */
    private static long calories(Map<String, Object> plan) {
        return Math.round(sum(plan, "energyPerEntry") / Math.max(1, Json.array(plan.get("days")).size()));
    }

    private static Map<String, Object> nutrients(Map<String, Object> plan) {
        int days = Math.max(1, Json.array(plan.get("days")).size());
        return Json.of("carbs", Math.round(sum(plan, "carbohydratePerEntry") / days), "fat", Math.round(sum(plan, "fatPerEntry") / days),
                "protein", Math.round(sum(plan, "proteinPerEntry") / days));
    }

    private static double sum(Map<String, Object> plan, String key) {
        double sum = 0;
        for (Object day : Json.array(plan.get("days"))) {
            for (Object e : Json.array(Json.object(day).get("dailyRecipeEntries"))) sum += ((Number) Json.object(e).getOrDefault(key, 0.0)).doubleValue();
        }
        return sum;
    }
}
