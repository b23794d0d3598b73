package com.selrobex.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement backend (stubs/server): the food catalogue. It holds the foods and
 * recipes of data/foods.tsv and those that the app creates, their portions, nutrients and barcodes;
 * it searches them by name and matches typed text such as "2 eggs and a slice of toast" to them.
 */
final class Foods {
    /**
     * Each nutrient: the base of its per-portion and per-entry names, its name in the custom-food
     * form (the app's NutritionFact), its name in the recognition reply.
     */
    static final String[][] NUTRIENTS = {
        {"energy", "calories", "calories"}, {"fat", "totalFat", "fat"}, {"saturatedFat", "saturatedFat", "saturated_fat"},
        {"carbohydrate", "carbohydrate", "carbohydrate"}, {"fiber", "fiber", "fiber"}, {"sugar", "sugar", "sugar"},
        {"protein", "protein", "protein"}, {"cholesterol", "cholesterol", "cholesterol"}, {"sodium", "sodium", "sodium"}};
    private static final Map<String, Double> WORD_AMOUNTS = Map.of("a", 1.0, "an", 1.0, "one", 1.0, "two", 2.0,
            "three", 3.0, "four", 4.0, "five", 5.0, "half", 0.5, "some", 1.0);

    record Portion(long id, String description, double grams) {}

    /** An ingredient of a recipe: a food, its portion and amount. */
    static final class Ingredient {
        final long id;
        long food, portion;
        double amount;
        String title;

        Ingredient(long id) {
            this.id = id;
        }
    }

    /**
     * A food or recipe. Its nutrients n are those of its base portion of {@code grams} grams; a
     * recipe's come from its ingredients, spread over its servings.
     */
    static final class Food {
        final long id;
        String title, brand = "", group = "", tags = "", description = "";
        int manufacturerType, minutes, cookMinutes;
        long owner, subGroup;
        double grams = 100, servings = 1;
        double[] n = new double[NUTRIENTS.length];
        final List<Portion> portions = new ArrayList<>();
        final List<Ingredient> ingredients = new ArrayList<>();
        /** Dietary preference votes: type id to the values voted. */
        final Map<Integer, List<String>> votes = new LinkedHashMap<>();
        final List<String> images = new ArrayList<>();
        /** Members' answers whether its nutrition is right (false: flagged), by member id. */
        final Map<Long, Boolean> confirmations = new LinkedHashMap<>();
        /** A member's correction of another's food: the food it corrects. */
        long corrects;
        /** Vitamin D of the base portion in micrograms, as a member's food gives it; null where none is given. */
        Double vitaminD;
        /** A recipe's directions, in order. */
        final List<String> steps = new ArrayList<>();
        int popularity;

        Food(long id) {
            this.id = id;
        }

        boolean recipe() {
            return !ingredients.isEmpty();
        }

        Portion portion(long id) {
            for (Portion p : portions) if (p.id == id) return p;
            return portions.isEmpty() ? new Portion(0, grams + " g", grams) : portions.get(0);
        }

        Portion addPortion(String description, double grams) {
            Portion p = new Portion(id * 10 + portions.size() + 1, description, grams);
            portions.add(p);
            return p;
        }

        /** The nutrient values of an amount of a portion. */
        double[] of(long portionId, double amount) {
            double factor = portion(portionId).grams * amount / grams;
            double[] out = new double[n.length];
            for (int i = 0; i < n.length; i++) out[i] = round(n[i] * factor);
            return out;
        }

        /** Brand, manufacturer type and serving in the app's key/value form of a short description. */
        String shortDescription() {
            String sep = "S#E{P<A*R*A>T}O!R";
            return brand.isEmpty() ? description : String.join(sep, "mname", brand, "mtype", String.valueOf(manufacturerType), "ssize", portion(0).description);
        }
    }

    final Map<Long, Food> byId = new LinkedHashMap<>();
    /** Barcode to food; the barcodes that members confirmed (and those of the data file) are verified. */
    final Map<String, Long> barcodes = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    private long nextId = 100_000;

    Foods(List<String[]> rows) {
        for (String[] c : rows) {
            Food f = new Food(Long.parseLong(c[0]));
            f.title = c[1];
            f.brand = c[2].equals("-") ? "" : c[2];
            f.group = c[3];
            f.grams = Double.parseDouble(c[5]);
            for (int i = 0; i < NUTRIENTS.length; i++) f.n[i] = c[6 + i].equals("-") ? 0 : Double.parseDouble(c[6 + i]);
            for (String p : c[15].split("\\|")) f.addPortion(p.substring(0, p.lastIndexOf(':')), Double.parseDouble(p.substring(p.lastIndexOf(':') + 1)));
            if (!c[4].equals("-")) {
                barcodes.put(c[4], f.id);
                verified.add(c[4]);
            }
            byId.put(f.id, f);
            if (c[16].equals("-")) continue;
            for (String i : c[16].split("\\|")) {
                Ingredient in = new Ingredient(f.ingredients.size() + 1);
                in.food = Long.parseLong(i.split(":")[0]);
                in.amount = Double.parseDouble(i.split(":")[1]);
                f.ingredients.add(in);
            }
        }
        for (Food f : byId.values()) {
            for (Ingredient in : f.ingredients) { // grams of the data file as an amount of the food's first portion
                Food food = byId.get(in.food);
                in.title = food.title;
                in.portion = food.portions.get(0).id;
                in.amount = in.amount / food.portions.get(0).grams;
            }
            if (f.recipe()) sum(f);
        }
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    Food add(long owner) {
        Food f = new Food(nextId++);
        f.owner = owner;
        byId.put(f.id, f);
        return f;
    }

    Food get(long id) {
        Food f = byId.get(id);
        if (f == null) throw new Backend.Fail(404, 0, "No food " + id);
        return f;
    }

    /** A recipe's nutrients: the sum of its ingredients, one serving of it the base portion. */
    void sum(Food recipe) {
        double[] total = new double[NUTRIENTS.length];
        double grams = 0;
        for (Ingredient in : recipe.ingredients) {
            Food food = byId.get(in.food);
            if (food == null) continue;
            double[] part = food.of(in.portion, in.amount);
            for (int i = 0; i < total.length; i++) total[i] += part[i];
            grams += food.portion(in.portion).grams * in.amount;
        }
        if (recipe.owner != 0) { // a member's recipe: one serving is its weight over its servings
            recipe.portions.clear();
            recipe.addPortion("1 serving", Math.max(1, grams / Math.max(1, recipe.servings)));
        }
        recipe.grams = recipe.portions.get(0).grams;
        double servings = grams > 0 ? grams / recipe.grams : 1;
        for (int i = 0; i < total.length; i++) recipe.n[i] = round(total[i] / servings);
    }

    /** The nutrients of a diary or meal entry (recipeid, recipePortionID, portionAmount) under the entry names. */
    Map<String, Object> entryNutrients(Map<String, Object> entry) {
        Food f = byId.get(((Number) entry.getOrDefault("recipeid", 0L)).longValue());
        Map<String, Object> out = new LinkedHashMap<>();
        if (f == null) return out;
        double[] v = f.of(((Number) entry.getOrDefault("recipePortionID", 0L)).longValue(), ((Number) entry.getOrDefault("portionAmount", 1.0)).doubleValue());
        for (int i = 0; i < v.length; i++) out.put(NUTRIENTS[i][0] + (i == 2 ? "PerPortion" : "PerEntry"), v[i]);
        return out;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}%]+")) {
            if (!w.isEmpty()) words.add(w.length() > 3 && w.endsWith("es") && !w.endsWith("ses") ? w.substring(0, w.length() - 2)
                    : w.length() > 2 && w.endsWith("s") ? w.substring(0, w.length() - 1) : w);
        }
        return words;
    }

    /** How many of the words start a word of the food's name or brand. */
    private static int score(Food f, List<String> words) {
        List<String> own = words(f.title + " " + f.brand);
        int score = 0;
        for (String w : words) if (own.stream().anyMatch(o -> o.startsWith(w))) score++;
        return score;
    }

    /**
     * The foods whose name or brand holds every word of the query, the exact name first, then the
     * most chosen and the shortest names. Own foods of other members are left out.
     */
    List<Food> search(String query, long user) {
        List<String> words = words(query == null ? "" : query);
        return byId.values().stream()
                .filter(f -> (f.owner == 0 || f.owner == user) && !words.isEmpty() && score(f, words) == words.size())
                .sorted(Comparator.<Food>comparingInt(f -> f.title.equalsIgnoreCase(query.trim()) ? 0 : 1)
                        .thenComparingInt(f -> -f.popularity).thenComparingInt(f -> f.title.length()))
                .toList();
    }

    /** A food that typed text names, with the portion and amount it gives (or grams), or null. */
    record Match(Food food, Portion portion, double amount) {}

    /** Matches each part of typed text ("2 eggs, a slice of toast and 100 g rice") to a food. */
    List<Match> match(String text, long user) {
        List<Match> out = new ArrayList<>();
        for (String part : text.toLowerCase(Locale.ROOT).split(",|;|\\band\\b|\\bwith\\b|\\+|\\n")) {
            List<String> words = new ArrayList<>(words(part));
            double amount = 1;
            boolean inGrams = false;
            if (!words.isEmpty() && words.get(0).matches("\\d+(\\.\\d+)?")) amount = Double.parseDouble(words.remove(0));
            else if (!words.isEmpty() && WORD_AMOUNTS.containsKey(words.get(0))) amount = WORD_AMOUNTS.get(words.remove(0));
            if (!words.isEmpty() && (words.get(0).equals("g") || words.get(0).equals("gram"))) {
                inGrams = true;
                words.remove(0);
            }
            words.removeIf(w -> w.equals("of"));
            Food best = null;
            int bestScore = 0;
            for (Food f : byId.values()) {
                int s = f.owner == 0 || f.owner == user ? score(f, words) : 0;
                if (s > bestScore || s == bestScore && s > 0 && f.title.length() < best.title.length()) {
                    best = f;
                    bestScore = s;
                }
            }
            if (best == null) continue;
            Portion portion = best.portions.get(0);
            for (Portion p : best.portions) if (words.stream().anyMatch(w -> words(p.description).contains(w))) portion = p;
            out.add(inGrams ? new Match(best, portion, amount / portion.grams) : new Match(best, portion, amount));
        }
        return out;
    }
}
