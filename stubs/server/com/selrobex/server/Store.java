package com.selrobex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

/**
 * Part of the replacement backend (stubs/server): what the server holds, in memory, for as long as
 * it runs: accounts, their device credentials, what the app saves for each account, uploaded files
 * and the server's own settings. Backend calls every handler under this object's lock.
 */
final class Store {
    static final String EMPTY_GUID = "00000000-0000-0000-0000-000000000000";

    /** One account: registered (email, member name, password) or a guest that skipped sign-up. */
    static final class User {
        final long id;
        String email, memberName, firstName, password, countryCode, market = "US";
        boolean guest;
        /** Premium comes from a paid receipt in a subscription save (only a test's own call to the store stand-in makes one), or a test's own call. */
        boolean premium;
        Integer gender, birthDate, goal, activityLevel;
        int weightMeasure, heightMeasure, currentWeightDateInt, created, rdi = 2000, waterGoal = 2000;
        double heightCm, startWeightKg, currentWeightKg, goalWeightKg;
        int shareWeight;
        boolean allowComments = true, marketingTracking, customerResearchOptIn;
        String settingsGuid = UUID.randomUUID().toString(), imageGuid, segmentation, googleId, facebookId, activitySource;
        final Map<String, String> consents = new LinkedHashMap<>();
        List<Object> headings = new ArrayList<>();
        final Map<Integer, Day> days = new TreeMap<>();
        /** Water per date int: consumed, goal. */
        final Map<Integer, int[]> water = new TreeMap<>();
        /** Exercise calories per date int, kept by the exercise handlers. */
        final Map<Integer, Double> activityKcal = new TreeMap<>();
        final Map<String, Integer> trialUses = new HashMap<>();
        /** Saved meals by id. */
        final Map<Long, Meal> meals = new LinkedHashMap<>();
        /** Weigh-ins per date int. */
        final TreeMap<Integer, Weight> weights = new TreeMap<>();
        /** The exercise diary per date int, and the default exercise of each weekday (1 Monday … 7 Sunday). */
        final TreeMap<Integer, Exercise> exercise = new TreeMap<>();
        final Map<Integer, List<Map<String, Object>>> exerciseDefaults = new HashMap<>();
        /** The last calorie target calculation (RDI), under the XML names the app reads. */
        final Map<String, Object> rdiRecord = new LinkedHashMap<>();
        /** Meal plans by id, each as the app's JSON of a plan; the guid of the collection changes with each change. */
        final Map<Long, Map<String, Object>> plans = new LinkedHashMap<>();
        String plansGuid = UUID.randomUUID().toString(), blocksGuid = EMPTY_GUID, learningGuid = EMPTY_GUID;
        final Set<Long> blocked = new LinkedHashSet<>(), courseBookmarks = new LinkedHashSet<>(), lessonBookmarks = new LinkedHashSet<>(),
                completedLessons = new LinkedHashSet<>();
        /** Streak counters by type: type, count, lastRecordedDateInt. */
        final Map<String, Map<String, Object>> streaks = new LinkedHashMap<>();
        final Set<String> professionals = new LinkedHashSet<>();
        /** The last subscription purchase that the app reported; a paid one made the account premium. */
        Object subscription;
        int streakType;

        User(long id) {
            this.id = id;
        }

        Day day(int dateInt) {
            return days.computeIfAbsent(dateInt, d -> new Day());
        }

        /** A new settings guid tells the app that its copy of the user settings is out of date. */
        String settingsChanged() {
            settingsGuid = UUID.randomUUID().toString();
            return settingsGuid;
        }
    }

    /** A diary day: its version guid and its entries by id, each under the XML names the app reads. */
    static final class Day {
        String guid = EMPTY_GUID;
        final Map<Long, Map<String, Object>> entries = new LinkedHashMap<>();
        /** The meals whose planned entries of a meal plan are logged, each meal's bit (1 << its id). */
        int verifiedMeals;

        double total(String key) {
            return entries.values().stream().mapToDouble(e -> e.get(key) instanceof Number ? ((Number) e.get(key)).doubleValue() : 0).sum();
        }
    }

    /** A saved meal: its name, the meal types it suits (bit set) and its items, each under the XML names the app reads. */
    static final class Meal {
        final long id;
        String title = "", description = "";
        int mealTypes;
        final Map<Long, Map<String, Object>> items = new LinkedHashMap<>();

        Meal(long id) {
            this.id = id;
        }
    }

    /** A food photo: who took it for which day and meal, its images, and the diary entries it shows. */
    static final class Photo {
        final long id;
        final String guid;
        final long userId;
        final int dateInt, meal;
        byte[] scan, original;
        boolean sharing;
        String comment;
        final Set<Long> entries = new LinkedHashSet<>();

        Photo(long id, String guid, long userId, int dateInt, int meal) {
            this.id = id;
            this.guid = guid;
            this.userId = userId;
            this.dateInt = dateInt;
            this.meal = meal;
        }
    }

    record Weight(double kg, String note) {}

    /** An exercise day: its entries by type id (name, typeID, minutes, kCal), steps and calories from a tracker, and how sure it is. */
    static final class Exercise {
        String accuracy = "None";
        final Map<Long, Map<String, Object>> entries = new LinkedHashMap<>();
        int steps, externalKcal;

        int manualKcal() {
            return entries.values().stream().mapToInt(e -> ((Number) e.get("kCal")).intValue()).sum();
        }
    }

    /** A community feed item: a weigh-in or journal note of a member, with comments and supporters. */
    static final class FeedItem {
        final long id, userId;
        final int typeId;
        final Map<String, Object> fields;
        final Map<Long, Map<String, Object>> comments = new LinkedHashMap<>();
        /** Supports by member id: id, utcdate, userid, username. */
        final Map<Long, Map<String, Object>> supporters = new LinkedHashMap<>();

        FeedItem(long id, long userId, int typeId, Map<String, Object> fields) {
            this.id = id;
            this.userId = userId;
            this.typeId = typeId;
            this.fields = fields;
        }
    }

    /** A signed-in device: the c_id, c_s and c_d that its calls carry. */
    record Session(long userId, String secret) {}

    /** A stored file: an uploaded image or an exported diary. */
    record File(String type, byte[] data) {}

    /**
     * The nutrients of a diary entry (energyPerEntry, fatPerEntry, …) from its recipe, portion and
     * amount; the food handlers set it to look the food up in their catalogue.
     */
    static Function<Map<String, Object>, Map<String, Object>> nutrients = entry -> Map.of();

    final Map<Long, User> users = new LinkedHashMap<>();
    /** The food catalogue: the data file's foods and those that members create. */
    final Foods foods = new Foods(Backend.rows("foods.tsv"));
    final Map<String, Photo> photos = new LinkedHashMap<>();
    /** Exercise types, published meal plans and courses of data/catalog.tsv. */
    final List<String[]> catalog = Backend.rows("catalog.tsv");
    final Map<Long, Map<String, Object>> publishedPlans = new LinkedHashMap<>();
    final Map<Long, FeedItem> feed = new LinkedHashMap<>();
    /** Running counters by name, such as the contact-us ticket number. */
    final Map<String, Long> counters = new HashMap<>();
    /** What the app reports: barcode scans, searches, recognition logs, confirmations, by kind. */
    final Map<String, List<Map<String, Object>>> logs = new HashMap<>();
    /** By device key (c_d). */
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, File> files = new HashMap<>();
    /** Password reset codes: code to user id. */
    final Map<String, Long> resetCodes = new HashMap<>();
    /** Free uses of each trial feature. */
    final Map<String, Integer> trialLimits = new LinkedHashMap<>(Map.of("food-scan", 3));
    /** The JSON configurations the app fetches, by name. */
    final Map<String, Object> configs = new LinkedHashMap<>(Map.of(
            "remote", Json.of("member", Json.of("show-recaptcha", false)),
            "primary", Json.of(),
            "secondary", Json.of(),
            "push", Json.of("refreshFrequencyMins", 60),
            "onboarding", Json.of("versionID", "1", "flowVariant", "Mixed", "progressIndicator", true, "skipping", "SkipInSignup",
                    "wizardStartNowButtonStyle", "Outline"),
            "updates", Json.of("forceAppUpdate", Json.of("android", Json.of("version", 1, "critical", List.of(), "optional", List.of())),
                    // The languages whose learning-centre courses the server has (data/catalog.tsv's are English).
                    "evdaTec", Json.of("enabledLanguages", List.of("en")))));
    private long nextId = 1000, nextEntryId = 1_000_000; // entry ids stay clear of the ids of the data files

    User newUser() {
        User user = new User(nextId++);
        users.put(user.id, user);
        return user;
    }

    long newEntryId() {
        return nextEntryId++;
    }

    /** Records a report of the given kind; returns it. */
    Map<String, Object> log(String kind, Map<String, Object> report) {
        logs.computeIfAbsent(kind, k -> new ArrayList<>()).add(report);
        return report;
    }

    /** The user that an email address or member name names, ignoring case. */
    User find(String name) {
        if (name == null || name.isBlank()) return null;
        for (User u : users.values()) {
            if (name.equalsIgnoreCase(u.email) || name.equalsIgnoreCase(u.memberName)) return u;
        }
        return null;
    }

    /** Signs a device in: its new c_d and c_s. */
    String[] signIn(User user) {
        String device = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString();
        sessions.put(device, new Session(user.id, secret));
        return new String[] {device, secret};
    }

    /** The user whose credentials these are, or null. */
    User authenticate(String id, String secret, String device) {
        Session session = device == null ? null : sessions.get(device);
        if (session == null || !session.secret.equals(secret) || !String.valueOf(session.userId).equals(id)) return null;
        return users.get(session.userId);
    }

    void delete(User user) {
        users.remove(user.id);
        sessions.values().removeIf(s -> s.userId == user.id);
    }
}
