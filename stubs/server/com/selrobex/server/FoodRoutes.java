/*
 * Registers the food-related calls on a Backend and answers them from that backend's in-memory
 * Store, reading and changing its Foods and each user's diary days, saved meals and the "scan"
 * log. register also sets Store.nutrients to the foods' entry nutrients, and entry and log use
 * that function to total diary and meal entries, so register runs before any entry is built. The
 * search handlers pass their hits through page, the recipe views through summary, json or food,
 * and the barcode handlers find earlier scans again by the id that SCAN_BARCODE logs.
 */
package com.selrobex.server;

import static com.selrobex.server.Backend.Kind.JSON;
import static com.selrobex.server.Backend.Kind.TEXT;
import static com.selrobex.server.Backend.Kind.XML;
import static com.selrobex.server.Foods.NUTRIENTS;

import com.selrobex.server.Backend.Call;
import com.selrobex.server.Backend.Fail;
import com.selrobex.server.Backend.Handler;
import com.selrobex.server.Backend.Xml;
import com.selrobex.server.Foods.Food;
import com.selrobex.server.Foods.Ingredient;
import com.selrobex.server.Foods.Portion;
import com.selrobex.server.Store.Meal;
import com.selrobex.server.Store.User;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Part of the replacement backend (stubs/server): the food calls: search,
 * autocomplete, food details, popular servings, dietary preferences, saved meals, the cookbook,
 * custom foods and recipes, brands and tags, package photos, barcodes, nutrition confirmations,
 * food groups and their classification. The foods are those of {@link Foods}.
 */
final class FoodRoutes {
    /** Dietary preference types: type id, name, type. */
    private static final String[][] PREFERENCES = {
        {"1", "Vegan", "vegan"}, {"2", "Vegetarian", "vegetarian"}, {"3", "Gluten free", "gluten"}, {"4", "Lactose free", "lactose"}};
    /** The recipe categories, by id from 1. */
    private static final String[] RECIPE_TYPES = {"Breakfast", "Lunch", "Dinner", "Snack", "Dessert", "Drink"};
    /** The app's RecipeManufacturerType, by ordinal. */
    private static final String[] MANUFACTURER_TYPES = {"Own", "Manufacturer", "Restaurant", "Supermarket", "Brewer", "Other"};

    private FoodRoutes() {}

    static void register(Backend b) {
        Foods foods = b.store.foods;
        Store.nutrients = foods::entryNutrients;
        b.on(JSON, false, c -> {
            Map<String, Object> q = c.json();
            List<Food> found = foods.search((String) q.get("SearchExpression"), uid(c));
            int page = integer(q.get("PageNumber"), 0), size = integer(q.get("PageSize"), 20);
            return Json.of("totalresults", found.size(), "resultsPerPage", size, "currentpage", page,
                    "recipes", page(found, page, size).stream().map(FoodRoutes::summary).toList());
        }, "initialFoodSearch");
        b.on(JSON, false, c -> {
            Map<String, Object> q = c.json();
            List<Food> found = foods.search((String) q.get("searchExpression"), uid(c));
            int page = integer(q.get("pageNumber"), 0), size = integer(q.get("pageSize"), 20);
            return Json.of("totalResults", found.size(), "pageNumber", page, "pageSize", size,
                    "summaries", page(found, page, size).stream().map(FoodRoutes::json).toList());
        }, "newFoodSearch");
        b.on(XML, false, FoodRoutes::summaries, "recipeSummariesPath");
        b.onPrefix(URI.create(b.resource("auto_complete_url")).getPath(), JSON, false, c -> Json.of("suggestions",
                foods.search(c.param("query"), uid(c)).stream().map(f -> f.title).distinct().limit(10).toList()));
        b.on(JSON, false, c -> {
            Map<String, Object> event = Json.object(c.store.log("search", c.json()).get("event"));
            if (event.get("recipeSelectedId") instanceof Number id && foods.byId.containsKey(id.longValue())) foods.get(id.longValue()).popularity++;
            return Json.of("success", true);
        }, "TRACK_RECIPE_SEARCH");
        b.on(XML, false, c -> food(new Xml("recipe"), foods.get(c.intParam("rid", c.intParam("id", 0))), c.store), "path_recipe_page");
        b.onPrefix(URI.create(b.resource("server_base_path")).getPath() + b.resource("path_recipe_details"), TEXT, false, FoodRoutes::details);
        b.on(JSON, false, FoodRoutes::popularServings, "mostPopularServingSize");
        b.on(JSON, false, c -> {
            List<Object> types = new ArrayList<>();
            for (int i = 0; i < PREFERENCES.length; i++) {
                types.add(Json.of("name", PREFERENCES[i][1], "typeId", Integer.parseInt(PREFERENCES[i][0]), "type", PREFERENCES[i][2], "ordinal", i));
            }
            return Json.of("lastModifiedTimestamp", "1", "preferences", types);
        }, "foodDietaryPreferenceTypes");
        b.on(JSON, true, c -> {
            Map<String, Object> vote = c.json();
            Food f = foods.get(integer(vote.get("recipeid"), 0));
            for (Object v : Json.array(vote.get("votes"))) {
                f.votes.computeIfAbsent(integer(Json.object(v).get("typeId"), 0), k -> new ArrayList<>()).add(String.valueOf(Json.object(v).get("value")));
            }
            return Json.of("success", true);
        }, "FOOD_DIETARY_PREFERENCES");

        meals(b);
        b.on(JSON, false, c -> {
            Map<String, Object> q = c.json();
            String expression = String.valueOf(q.getOrDefault("searchExpression", ""));
            List<Food> matches = foods.search(expression, 0);
            List<Food> found = foods.byId.values().stream().filter(f -> f.recipe() && f.owner == 0 && (expression.isBlank() || matches.contains(f)))
                    .sorted(Comparator.comparingInt(f -> -f.popularity)).toList();
            int page = integer(q.get("pageNumber"), 0), size = integer(q.get("pageSize"), 20);
            return Json.of("cookBookRecipes", page(found, page, size).stream().map(f -> cookbook(f, foods)).toList(),
                    "currentPage", page, "totalResults", found.size());
        }, "COOK_BOOK_FOR_GENERAL");
        // The recipe categories that recipes are filed under.
        b.on(XML, false, c -> {
            Xml xml = new Xml("recipetypes");
            for (int i = 0; i < RECIPE_TYPES.length; i++) xml.open("recipetype").p("id", i + 1).p("title", RECIPE_TYPES[i]).close();
            return xml;
        }, "recipeTypesRequestPath");
        // The member's own recipes, as the add-food screen's Recipes page lists them.
        b.on(XML, false, c -> {
            Xml xml = new Xml("recipes");
            for (Food f : foods.byId.values()) if (uid(c) != 0 && f.owner == uid(c) && f.recipe()) xml.open("recipe").all(summary(f)).close();
            return xml;
        }, "url_recipe_overview");
        b.on(JSON, false, c -> Json.of("marketLocale", c.param("marketLocale"),
                "totalResults", foods.byId.values().stream().filter(f -> f.recipe() && f.owner == 0).count()), "COOKBOOK_RECIPE_COUNTS", "cookBookRecipeCounts");

        Map<String, Handler> custom = b.actions(TEXT, true, "path_custom_recipe");
        custom.put("saveregional", FoodRoutes::saveCustomFood);
        custom.put("save", c -> {
            Food f = c.intParam("rid", 0) > 0 ? own(c, c.intParam("rid", 0)) : foods.add(c.user.id);
            f.title = c.param("title") == null ? f.title : c.param("title");
            f.description = c.param("description") == null ? f.description : c.param("description");
            f.servings = c.intParam("servings", (int) f.servings);
            f.minutes = c.intParam("preparationtimemin", f.minutes);
            f.cookMinutes = c.intParam("cookingtimemin", f.cookMinutes);
            if (!c.params("step").isEmpty()) {
                f.steps.clear();
                f.steps.addAll(c.params("step"));
            }
            foods.sum(f);
            return "SUCCESS:" + f.id;
        });
        custom.put("delete", c -> {
            foods.byId.remove(own(c, c.intParam("rid", 0)).id);
            return "OK";
        });
        Map<String, Handler> ingredients = b.actions(TEXT, true, "path_recipe_action");
        ingredients.put("ingredientsave", c -> {
            Food recipe = own(c, c.intParam("prid", 0)), food = foods.get(c.intParam("rid", 0));
            long id = c.intParam("iid", 0);
            Ingredient in = recipe.ingredients.stream().filter(i -> i.id == id).findFirst().orElse(null);
            if (in == null) recipe.ingredients.add(in = new Ingredient(recipe.ingredients.stream().mapToLong(i -> i.id).max().orElse(0) + 1));
            in.food = food.id;
            in.title = c.param("entryname") == null || c.param("entryname").isBlank() ? food.title : c.param("entryname");
            in.portion = food.portion(c.intParam("portionid", 0)).id();
            in.amount = Double.parseDouble(c.param("portionamount"));
            foods.sum(recipe);
            return "True";
        });
        ingredients.put("ingredientdelete", c -> {
            Food recipe = own(c, c.intParam("prid", 0));
            recipe.ingredients.removeIf(i -> i.id == c.intParam("iid", 0));
            foods.sum(recipe);
            return "True";
        });
        b.on(XML, false, c -> quickPick(foods, uid(c)), "quickPickRequest");
        b.on(XML, false, FoodRoutes::suggestedTags, "suggestedTagsResource");
        Map<String, Handler> images = b.actions(TEXT, true, "path_image_entry_handler");
        images.put("save", c -> {
            if (c.file == null) throw new Fail(0, "No image");
            String guid = UUID.randomUUID().toString();
            c.store.files.put(guid, new Store.File("image/jpeg", c.file));
            foods.get(c.intParam("rid", 0)).images.add(guid);
            return "SUCCESS:" + guid;
        });

        barcodes(b);
        b.on(JSON, true, c -> {
            Map<String, Object> answer = c.store.log("confirmation", c.json());
            foods.get(integer(answer.get("RecipeId"), 0)).confirmations.put(c.user.id, Boolean.TRUE.equals(answer.get("Confirmed")));
            return Json.of("success", true);
        }, "uploadFoodNutritionConfirmation");
        b.on(JSON, true, c -> {
            Map<String, Object> classified = c.json();
            foods.get(integer(classified.get("RecipeId"), 0)).subGroup = integer(classified.get("SubFoodGroupId"), 0);
            return Json.of("success", true);
        }, "submitFoodClassified");
        b.on(JSON, false, FoodRoutes::groups, "FOOD_GROUPS");
    }

    static long uid(Call c) {
        return c.user == null ? 0 : c.user.id;
    }

    static int integer(Object value, int otherwise) {
        return value instanceof Number n ? n.intValue() : value instanceof String s && s.matches("-?\\d+") ? Integer.parseInt(s) : otherwise;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        return all.subList(Math.min(all.size(), page * size), Math.min(all.size(), (page + 1) * size));
    }

    /** A recipe of the caller's own. */
    private static Food own(Call c, long id) {
        Food f = c.store.foods.get(id);
        if (f.owner != c.user.id) throw new Fail(403, 1, "This recipe is not yours");
        return f;
    }

    private static String slug(Food f) {
        return f.title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** A food's summary under the names of the app's search results; a member's own recipe is not published. */
    static Map<String, Object> summary(Food f) {
        Portion p = f.portion(0);
        Map<String, Object> m = Json.of("id", f.id, "title", f.title, "shortDescription", f.shortDescription(), "pathName", slug(f),
                "source", f.recipe() ? "MD" : "SingleFood", "status", f.owner != 0 && f.recipe() ? "Pending" : "Published", "gramsPerPortion", f.grams);
        for (int i = 0; i < NUTRIENTS.length; i++) m.put(NUTRIENTS[i][0] + "PerPortion", f.n[i]);
        if (f.vitaminD != null) m.put("vitaminDPerPortion", f.vitaminD);
        m.putAll(Json.of("defaultPortionID", p.id(), "defaultPortionAmount", 1.0, "defaultPortionDescription", p.description(),
                "defaultEnergyPerPortion", f.of(p.id(), 1)[0]));
        return m;
    }

    /** A food in the app's JSON form of a recipe, with its portions and food attributes. */
    static Map<String, Object> json(Food f) {
        Map<String, Object> m = summary(f);
        m.remove("defaultPortionID");
        m.putAll(Json.of("source", f.recipe() ? 1 : 2, "status", 2, "defaultPortionId", f.portion(0).id(), "dateModifiedUtc", "",
                "isOwn", f.owner != 0, "servingSize", f.portion(0).description(), "servingAmount", 1.0, "servingAmountUnit", ""));
        List<Object> portions = new ArrayList<>();
        for (Portion p : f.portions) {
            portions.add(Json.of("id", p.id(), "seqNo", portions.size() + 1, "description", p.description(), "singleDescription", p.description(),
                    "multipleDescription", p.description(), "gramWeight", p.grams(), "defaultAmount", 1.0));
        }
        m.put("recipePortion", portions);
        List<Object> preferences = new ArrayList<>();
        for (String[] type : PREFERENCES) {
            List<String> votes = f.votes.getOrDefault(Integer.parseInt(type[0]), List.of());
            if (votes.isEmpty()) continue;
            String most = votes.stream().collect(Collectors.groupingBy(v -> v, Collectors.counting())).entrySet().stream()
                    .max(Map.Entry.comparingByValue()).get().getKey();
            preferences.add(Json.of("name", type[2], "value", most));
        }
        m.put("foodAttributes", Json.of("allergensCollectionComplete", false, "preferencesCollectionComplete", preferences.size() == PREFERENCES.length,
                "allergens", List.of(), "preferences", preferences));
        return m;
    }

    /** A food in the XML form of a recipe page: summary, serving, portions and ingredients. */
    static Xml food(Xml xml, Food f, Store store) {
        xml.all(summary(f)).p("servingSize", f.portion(0).description()).p("servingAmount", 1.0).p("servings", f.servings)
                .p("preparationtimemin", f.minutes).p("cookingtimemin", f.cookMinutes).p("description", f.description);
        int seq = 0;
        for (String step : f.steps) xml.open("recipestep").p("number", ++seq).p("description", step).close();
        seq = 0;
        for (Portion p : f.portions) {
            xml.open("recipeportion").p("id", p.id()).p("seqNo", ++seq).p("description", p.description()).p("singleDescription", p.description())
                    .p("multipleDescription", p.description()).p("gramWeight", p.grams()).p("defaultAmount", 1.0).close();
        }
        for (Ingredient in : f.ingredients) {
            Food food = store.foods.byId.get(in.food);
            String portion = food == null ? "" : food.portion(in.portion).description();
            xml.open("recipeingredient").p("id", in.id).p("associatedRecipeId", in.food).p("portionId", in.portion).p("title", in.title)
                    .p("portionDescription", portion).p("description", (in.amount == 1 ? "" : Foods.round(in.amount) + " x ") + portion + " " + in.title)
                    .p("portionAmount", in.amount).close();
        }
        return xml;
    }

    /**
     * Recipe summaries: a search (q, pg), the foods eaten with a food (t=3, rid), or the foods the
     * member eats most at a meal (meal).
     */
    private static Object summaries(Call c) {
        Foods foods = c.store.foods;
        List<Food> found;
        int total;
        if (c.param("q") != null) {
            List<Food> matches = foods.search(c.param("q"), uid(c));
            total = matches.size();
            found = page(matches, c.intParam("pg", 0), 20);
        } else {
            long rid = c.intParam("rid", -1);
            int meal = c.intParam("meal", -1);
            Map<Long, Integer> counts = new LinkedHashMap<>();
            for (Store.Day day : c.user == null ? List.<Store.Day>of() : c.user.days.values()) {
                Collection<Map<String, Object>> entries = day.entries.values();
                Set<Object> mealsWithRid = entries.stream().filter(e -> ((Number) e.get("recipeid")).longValue() == rid)
                        .map(e -> e.get("meal")).collect(Collectors.toSet());
                for (Map<String, Object> e : entries) {
                    boolean wanted = rid >= 0 ? mealsWithRid.contains(e.get("meal")) : meal < 0 || ((Number) e.get("meal")).intValue() == meal;
                    if (wanted) counts.merge(((Number) e.get("recipeid")).longValue(), 1, Integer::sum);
                }
            }
            counts.remove(rid);
            found = counts.entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder()))
                    .map(e -> foods.byId.get(e.getKey())).filter(f -> f != null).limit(20).toList();
            total = found.size();
        }
        Xml xml = new Xml("results").p("resultsPerPage", 20).p("totalResults", total).p("currentPage", c.intParam("pg", 0));
        for (Food f : found) xml.open("recipe").all(summary(f)).close();
        return xml;
    }

    /** The nutrition panel of a food's portion, as a web page. */
    private static Object details(Call c) {
        Food f = c.store.foods.get(c.intParam("rid", 0));
        Portion p = f.portion(c.intParam("portionid", 0));
        double amount = c.param("portionamount") == null ? 1 : Double.parseDouble(c.param("portionamount"));
        double[] v = f.of(p.id(), amount);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < v.length; i++) rows.append("<tr><td>").append(NUTRIENTS[i][1]).append("</td><td>").append(v[i]).append(i == 0 ? " kcal" : i > 6 ? " mg" : " g").append("</td></tr>");
        return html(f.title, "<p>" + Foods.round(amount) + " x " + p.description() + " (" + Foods.round(p.grams() * amount) + " g)</p><table>" + rows + "</table>");
    }

    static Backend.Bytes html(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Backend.Bytes("text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** For each food, the portion that members log most, with the median, mode and mean amount of it. */
    private static Object popularServings(Call c) {
        List<Object> out = new ArrayList<>();
        for (Object id : Json.array(c.json().get("foodIds"))) {
            long foodId = ((Number) id).longValue();
            Map<Long, List<Double>> amounts = new LinkedHashMap<>();
            for (User u : c.store.users.values()) {
                for (Store.Day day : u.days.values()) {
                    for (Map<String, Object> e : day.entries.values()) {
                        if (((Number) e.get("recipeid")).longValue() != foodId) continue;
                        amounts.computeIfAbsent(((Number) e.get("recipePortionID")).longValue(), k -> new ArrayList<>()).add(((Number) e.get("portionAmount")).doubleValue());
                    }
                }
            }
            Food f = c.store.foods.byId.get(foodId);
            amounts.entrySet().stream().max(Comparator.comparingInt(e -> e.getValue().size())).ifPresent(e -> {
                double[] sorted = e.getValue().stream().mapToDouble(Double::doubleValue).sorted().toArray();
                double mode = e.getValue().stream().collect(Collectors.groupingBy(a -> a, Collectors.counting())).entrySet().stream()
                        .max(Map.Entry.comparingByValue()).get().getKey();
                LocalDate today = LocalDate.now();
                out.add(Json.of("recipeId", foodId, "recipePortionId", e.getKey(), "marketId", 0, "servingDesc", f == null ? "" : f.portion(e.getKey()).description(),
                        "median", Math.round(sorted[sorted.length / 2]), "mode", Math.round(mode), "avg", Math.round(Arrays.stream(sorted).average().orElse(0)),
                        "totalTimeEaten", sorted.length, "year", today.getYear(), "month", today.getMonthValue()));
            });
        }
        return out;
    }

    /** A diary or meal entry of an amount of a food's portion, with its nutrients. */
    static Map<String, Object> entry(Store store, long id, long food, long portion, double amount, int meal, String name) {
        Food f = store.foods.get(food);
        Portion p = f.portion(portion);
        Map<String, Object> e = new LinkedHashMap<>(Json.of("id", id, "recipeid", food, "recipePortionID", p.id(), "portionAmount", amount, "meal", meal,
                "name", name == null || name.isBlank() ? f.title : name, "servingDescription", Foods.round(amount) + " x " + p.description()));
        e.put("fullDescription", e.get("servingDescription") + " " + e.get("name"));
        e.putAll(Store.nutrients.apply(e));
        return e;
    }

    /** Logs entries to a diary day, as a bulk update does: each gets an id, the day a new guid. */
    static void log(Call c, int date, Collection<Map<String, Object>> entries) {
        Store.Day day = c.user.day(date);
        for (Map<String, Object> e : entries) {
            long id = c.store.newEntryId();
            day.entries.put(id, entry(c.store, id, ((Number) e.get("recipeid")).longValue(), ((Number) e.get("recipePortionID")).longValue(),
                    ((Number) e.get("portionAmount")).doubleValue(), ((Number) e.get("meal")).intValue(), (String) e.get("name")));
        }
        day.guid = UUID.randomUUID().toString();
    }

    /** Saved meals: list, one meal, add to the diary, save, delete, duplicate, items. */
    private static void meals(Backend b) {
        b.on(XML, true, c -> {
            int meal = c.intParam("meal", 0);
            Xml xml = new Xml("meals");
            for (Meal m : c.user.meals.values()) if (meal == 0 || m.mealTypes == 0 || (m.mealTypes & (1 << meal)) != 0) meal(xml.open("meal"), m, false).close();
            return xml;
        }, "mealListRequest");
        b.on(XML, true, c -> meal(new Xml("meal"), meal(c, c.intParam("mealid", 0)), true), "mealRequest");
        Map<String, Handler> edit = b.actions(TEXT, true, "mealEditRequest");
        edit.put("add", c -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> item : meal(c, c.intParam("mealid", 0)).items.values()) {
                Map<String, Object> e = new LinkedHashMap<>(item);
                e.put("meal", c.intParam("meal", 0));
                items.add(e);
            }
            log(c, c.intParam("dt", (int) LocalDate.now().toEpochDay()), items);
            return "true";
        });
        edit.put("save", c -> {
            Meal m = c.intParam("mealid", 0) > 0 ? meal(c, c.intParam("mealid", 0)) : newMeal(c);
            m.title = c.param("title");
            m.description = c.param("description") == null ? "" : c.param("description");
            m.mealTypes = c.intParam("mealtypes", m.mealTypes);
            return "SUCCESS:" + m.id;
        });
        edit.put("delete", c -> {
            c.user.meals.remove(meal(c, c.intParam("mealid", 0)).id);
            return "true";
        });
        edit.put("duplicate", c -> {
            Meal m = newMeal(c);
            m.title = c.param("title");
            m.description = c.param("description") == null ? "" : c.param("description");
            m.mealTypes = c.intParam("mealtypes", 0);
            int meal = c.intParam("meal", 0);
            for (Map<String, Object> e : c.user.day(c.intParam("dt", (int) LocalDate.now().toEpochDay())).entries.values()) {
                if (((Number) e.get("meal")).intValue() != meal) continue;
                long id = c.store.newEntryId();
                m.items.put(id, entry(c.store, id, ((Number) e.get("recipeid")).longValue(), ((Number) e.get("recipePortionID")).longValue(),
                        ((Number) e.get("portionAmount")).doubleValue(), meal, (String) e.get("name")));
            }
            return "SUCCESS:" + m.id;
        });
        Map<String, Handler> items = b.actions(TEXT, true, "EDIT_FOOD_MEAL_ITEMS_URI");
        items.put("save", c -> {
            Meal m = meal(c, c.intParam("mealid", 0));
            long id = c.intParam("itemid", 0) > 0 && m.items.containsKey((long) c.intParam("itemid", 0)) ? c.intParam("itemid", 0) : c.store.newEntryId();
            m.items.put(id, entry(c.store, id, c.intParam("rid", 0), c.intParam("portionid", 0), Double.parseDouble(c.param("portionamount")), 0, c.param("entryname")));
            return "SUCCESS:" + id;
        });
        items.put("delete", c -> {
            long id = c.intParam("itemid", 0);
            if (c.user.meals.values().stream().noneMatch(m -> m.items.remove(id) != null)) throw new Fail(404, 0, "No meal item " + id);
            return "OK";
        });
    }

    private static Meal newMeal(Call c) {
        Meal m = new Meal(c.store.newEntryId());
        c.user.meals.put(m.id, m);
        return m;
    }

    private static Meal meal(Call c, long id) {
        Meal m = c.user.meals.get(id);
        if (m == null) throw new Fail(404, 0, "No saved meal " + id);
        return m;
    }

    private static Xml meal(Xml xml, Meal m, boolean withItems) {
        xml.p("id", m.id).p("title", m.title).p("description", m.description).p("mealTypes", m.mealTypes).p("isEditable", true);
        for (String[] n : NUTRIENTS) {
            String key = n[0] + (n[0].equals("saturatedFat") ? "PerPortion" : "PerEntry");
            xml.p(n[0] + "PerDay", Foods.round(m.items.values().stream().mapToDouble(i -> ((Number) i.getOrDefault(key, 0.0)).doubleValue()).sum()));
        }
        if (withItems) for (Map<String, Object> item : m.items.values()) xml.open("mealitem").all(item).close();
        return xml;
    }

    /** A cookbook recipe under the names of the app's cookbook search. */
    private static Map<String, Object> cookbook(Food f, Foods foods) {
        double kcal = Math.max(1, f.n[0]);
        List<Object> ingredients = new ArrayList<>();
        for (Ingredient in : f.ingredients) {
            Food food = foods.byId.get(in.food);
            ingredients.add(Json.of("id", in.food, "description", (food == null ? "" : Foods.round(in.amount) + " x " + food.portion(in.portion).description() + " ") + in.title));
        }
        return Json.of("id", f.id, "status", "published", "statusId", 2, "title", f.title, "shortDescription", f.description, "marketId", 0,
                "dateCreated", "", "dateModified", "", "portions", f.servings, "gramsPerPortion", f.grams, "prepTimeMinutes", f.minutes,
                "cookTimeMinutes", f.cookMinutes, "prepAndCookTimeMinutes", f.minutes + f.cookMinutes, "energyPerPortion", f.n[0], "fatPerPortion", f.n[1],
                "fatPerPortionPercent", Foods.round(f.n[1] * 9 / kcal * 100), "carbohydratePerPortion", f.n[3],
                "carbohydratePerPortionPercent", Foods.round(f.n[3] * 4 / kcal * 100), "proteinPerPortion", f.n[6],
                "proteinPerPortionPercent", Foods.round(f.n[6] * 4 / kcal * 100), "cookBookRecipeImageList", List.of(),
                "cookBookRecipeIngredientList", ingredients, "recipeTypeIdList", List.of(), "popularity", f.popularity, "rating", 0);
    }

    /**
     * A custom food from the app's form: brand, manufacturer type, product name, tags and the
     * nutrients of one serving (NutritionFact names, servingSize and metricServingSize in grams); with
     * a recipe id (rid) it replaces that own food's values, as the food edit sends them. An edit of a
     * food that is not the member's is a suggested correction: kept as the member's own food that
     * names the food it corrects, whose id the app then shows.
     */
    private static Object saveCustomFood(Call c) {
        String product = c.param("productName");
        if (product == null || product.isBlank()) throw new Fail(0, "Enter the product name");
        if (c.param("calories") == null || c.param("calories").isBlank()) throw new Fail(0, "Enter the calories");
        Food edited = c.intParam("rid", 0) > 0 ? c.store.foods.get(c.intParam("rid", 0)) : null;
        Food f = edited != null && edited.owner == c.user.id ? edited : c.store.foods.add(c.user.id);
        if (edited != null && f != edited) {
            f.corrects = edited.id;
            f.group = edited.group;
            f.tags = edited.tags;
        }
        f.portions.clear();
        f.title = product.trim();
        f.brand = c.param("manufacturerName") == null ? "" : c.param("manufacturerName").trim();
        f.manufacturerType = c.intParam("manufacturerType", 0);
        f.tags = c.param("tags") == null ? f.tags : c.param("tags");
        // Grams, as the form sends them, or with their unit as the edit sends them ("30.0g").
        String metric = c.param("metricServingSize") == null ? "" : c.param("metricServingSize").replaceAll("[^0-9.]", "");
        double grams = metric.isBlank() ? 100 : Double.parseDouble(metric);
        f.grams = grams;
        f.addPortion(c.param("servingSize") == null || c.param("servingSize").isBlank() ? Foods.round(grams) + " g" : c.param("servingSize"), grams);
        for (int i = 0; i < NUTRIENTS.length; i++) {
            String v = c.param(NUTRIENTS[i][1]);
            f.n[i] = v == null || v.isBlank() ? 0 : Double.parseDouble(v);
        }
        String vitaminD = c.param("vitaminD");
        f.vitaminD = vitaminD == null || vitaminD.isBlank() ? null : Double.valueOf(vitaminD);
        return "SUCCESS:" + f.id;
    }

    /** The brand picker: the food groups under "Foods", then the brands of each manufacturer type. */
    private static Object quickPick(Foods foods, long user) {
        Xml xml = new Xml("quickpick").open("item").p("name", "Foods");
        Map<String, Set<String>> groups = new LinkedHashMap<>();
        Map<Integer, Set<String>> brands = new LinkedHashMap<>();
        for (Food f : foods.byId.values()) {
            if (f.owner != 0 && f.owner != user) continue;
            String[] g = f.group.split("/");
            if (!f.group.isEmpty()) groups.computeIfAbsent(g[0], k -> new LinkedHashSet<>()).add(g[g.length - 1]);
            if (!f.brand.isEmpty()) brands.computeIfAbsent(f.manufacturerType == 0 ? 1 : f.manufacturerType, k -> new LinkedHashSet<>()).add(f.brand);
        }
        groups.forEach((group, subs) -> {
            xml.open("item").p("name", group);
            for (String sub : subs) xml.open("item").p("name", sub).close();
            xml.close();
        });
        xml.close();
        brands.forEach((type, names) -> {
            xml.open("item").p("name", MANUFACTURER_TYPES[type]).p("man", true).p("manType", MANUFACTURER_TYPES[type]);
            for (String name : names) xml.open("item").p("name", name).close();
            xml.close();
        });
        return xml;
    }

    /** Tags for a new custom food: those of the brand's foods, then food groups that the product name names. */
    private static Object suggestedTags(Call c) {
        Set<String> tags = new LinkedHashSet<>();
        String brand = String.valueOf(c.param("manufacturerName")), product = String.valueOf(c.param("productName")).toLowerCase();
        for (Food f : c.store.foods.byId.values()) {
            if (!f.brand.isEmpty() && f.brand.equalsIgnoreCase(brand)) {
                tags.addAll(Arrays.asList(f.tags.split("\\|")));
                tags.add(f.group.substring(f.group.indexOf('/') + 1));
            }
        }
        for (Food f : c.store.foods.byId.values()) {
            for (String g : f.group.split("/")) if (!g.isEmpty() && Arrays.stream(product.split("\\W+")).anyMatch(w -> w.length() > 2 && g.toLowerCase().contains(w))) tags.add(g);
        }
        tags.remove("");
        Xml xml = new Xml("suggestedtags");
        tags.stream().limit(10).forEach(t -> xml.open("suggestedtag").p("label", t).close());
        return xml;
    }

    /** Barcodes: scan, report, verify and remap. */
    private static void barcodes(Backend b) {
        Foods foods = b.store.foods;
        b.on(JSON, true, c -> {
            Map<String, Object> scan = c.json();
            String code = String.valueOf(scan.get("barcode"));
            // A UPC-A code is the EAN-13 code with a leading 0: a code is found in either form, and kept as the food has it.
            String other = code.matches("\\d{12}") ? "0" + code : code.matches("0\\d{12}") ? code.substring(1) : code;
            if (!foods.barcodes.containsKey(code) && foods.barcodes.containsKey(other)) code = other;
            Long foodId = foods.barcodes.get(code);
            Food f = foodId == null ? null : foods.byId.get(foodId);
            long id = c.store.newEntryId();
            c.store.log("scan", Json.of("id", id, "barcode", code, "user", c.user.id, "foodId", f == null ? -1 : f.id, "logged", false));
            return Json.of("foodId", f == null ? -1 : f.id, "barcodeId", id, "shouldPrompt", f != null && Boolean.TRUE.equals(scan.get("deviceCanPrompt")) && !foods.verified.contains(code),
                    "foodName", f == null ? null : f.title, "brandName", f == null ? null : f.brand);
        }, "SCAN_BARCODE");
        b.on(JSON, true, c -> {
            Map<String, Object> report = c.json();
            scan(c, report.get("barcodeId")).put("logged", Boolean.TRUE.equals(report.get("wasLogged")));
            return Json.of("success", true);
        }, "REPORT_BARCODE_SCAN", "reportScanRequest");
        b.on(JSON, true, c -> {
            Map<String, Object> verification = c.json();
            Map<String, Object> scan = scan(c, verification.get("barcodeId"));
            scan.put("correct", verification.get("isCorrect"));
            if (Boolean.TRUE.equals(verification.get("isCorrect"))) foods.verified.add((String) scan.get("barcode"));
            return Json.of("recordedVerification", true);
        }, "verifyBarcode");
        b.on(JSON, true, c -> {
            Map<String, Object> remap = c.json();
            String code = remap.get("rawBarcode") != null ? (String) remap.get("rawBarcode") : (String) scan(c, remap.get("globalBarcodeId")).get("barcode");
            foods.barcodes.put(code, foods.get(integer(remap.get("foodId"), 0)).id);
            foods.verified.remove(code);
            return Json.of("success", true);
        }, "remapBarcode");
    }

    private static Map<String, Object> scan(Call c, Object id) {
        return c.store.logs.getOrDefault("scan", List.of()).stream().filter(s -> s.get("id").equals(((Number) id).longValue()) && s.get("user").equals(c.user.id))
                .findFirst().orElseThrow(() -> new Fail(404, 0, "No barcode scan " + id));
    }

    /**
     * The food groups of the member's market: each group of the foods' groups with its subgroups,
     * and the ids of the foods that are in a group.
     */
    private static Object groups(Call c) {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        List<Long> ids = new ArrayList<>();
        for (Food f : c.store.foods.byId.values()) {
            if (f.group.isEmpty() && f.subGroup == 0) continue;
            ids.add(f.id);
            String[] g = f.group.split("/");
            List<String> subs = groups.computeIfAbsent(g[0], k -> new ArrayList<>());
            if (g.length > 1 && !subs.contains(g[1])) subs.add(g[1]);
        }
        groups.remove("");
        List<Object> out = new ArrayList<>();
        int order = 0;
        for (Map.Entry<String, List<String>> g : groups.entrySet()) {
            long id = ++order;
            List<Object> subs = new ArrayList<>();
            for (String sub : g.getValue()) subs.add(Json.of("id", id * 100 + subs.size() + 1, "code", sub, "order", subs.size() + 1, "translationKey", sub,
                    "translationValues", List.of(Json.of("languageLocale", "en", "text", sub))));
            out.add(Json.of("id", id, "code", g.getKey(), "order", order, "displayFoodGroup", true, "imageUrl", "", "translationKey", g.getKey(),
                    "translationValues", List.of(Json.of("languageLocale", "en", "text", g.getKey())), "subFoodGroups", subs));
        }
        return Json.of("timeStamp", System.currentTimeMillis(), "foodGroups", List.of(Json.of("marketCode", c.user == null ? "US" : c.user.market,
                "languageCode", "en", "foodGroups", out, "foodIds", ids)));
    }
}
