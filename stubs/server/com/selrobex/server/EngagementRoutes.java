package com.selrobex.server;

import static com.selrobex.server.Backend.Kind.JSON;
import static com.selrobex.server.Backend.Kind.TEXT;

import com.selrobex.server.Backend.Call;
import com.selrobex.server.Backend.Fail;
import com.selrobex.server.Backend.Handler;
import com.selrobex.server.Store.FeedItem;
import com.selrobex.server.Store.User;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the replacement backend (stubs/server): engagement, help and premium:
 * the learning centre's courses of data/catalog.tsv with the member's bookmarks and
 * progress, streak counters and streak type, surveys and user details, contact-us inquiries with
 * their attachments and ticket counter, feedback, the subscription save, and the web pages that
 * the app shows (Reports, My Goals, Professional, news feed), built from what the server holds.
 * The subscription save records what the app sends, refuses a receipt that isn't paid and makes
 * the account premium from a paid one (this server can't check a receipt with the app store).
 */
final class EngagementRoutes {
    private EngagementRoutes() {}

    /** The professionals (dietitians, coaches) that members may share their data with, by the code each hands out. */
    private static final Map<String, String> PROFESSIONALS = Map.of("RD1001", "Dana Whitfield, registered dietitian", "COACH7", "Sam Ortega, fitness coach");

    static void register(Backend b) {
        learning(b);
        b.on(JSON, true, c -> counter(c.user, String.valueOf(c.json().getOrDefault("type", c.param("type")))), "getStreakCounter");
        b.on(JSON, true, c -> setCounter(c.user, c.json()), "setStreakCounter");
        b.on(JSON, true, c -> Json.of("counters", Json.array(c.json().get("types")).stream().map(t -> counter(c.user, String.valueOf(t))).toList()),
                "getMultipleStreakCounter");
        b.on(JSON, true, c -> Json.of("counters", Json.array(c.json().get("counters")).stream().map(t -> setCounter(c.user, Json.object(t))).toList()),
                "setMultipleStreakCounter");
        b.on(JSON, true, c -> {
            // The app sends its goal's streak counter ("food-streak" for every day, "food-streak-3", "food-streak-1"): kept as days a week.
            Object type = c.json().get("streakType");
            c.user.streakType = "food-streak".equals(type) ? 7 : FoodRoutes.integer(type instanceof String s ? s.replace("food-streak-", "") : type, 0);
            return Json.of("guid", c.user.settingsChanged());
        }, "SAVE_STREAK_TYPE", "streakTypeRequest");

        b.on(JSON, true, c -> {
            c.store.log("survey", c.json()).put("user", c.user.id);
            return Json.of("success", true);
        }, "submitSurvey");
        b.on(JSON, true, c -> {
            // The gender as the app keeps it (0 female, 1 male), which the survey's record reads as a number.
            User u = c.user;
            return Json.of("commencementWeightKg", u.startWeightKg, "goalWeightKg", u.goalWeightKg, "dateCreatedUtc", LocalDate.ofEpochDay(u.created) + "T00:00:00Z",
                    "gender", u.gender, "yearOfBirth", u.birthDate == null ? null : LocalDate.ofEpochDay(u.birthDate).getYear(),
                    "marketingUserType", u.premium ? "premium" : u.guest ? "guest" : "free");
        }, "userDetails", "userDetailsForSurvey");
        b.on(JSON, true, c -> {
            c.user.customerResearchOptIn = Boolean.TRUE.equals(c.json().get("customerResearchOptIn"));
            return Json.of("guid", c.user.settingsChanged());
        }, "customerResearchCode");

        b.on(JSON, true, c -> {
            String name = String.valueOf(c.json().getOrDefault("counterIdentifier", "contact-us-ticket"));
            return Json.of("counter", c.store.counters.merge(name, 1L, Long::sum));
        }, "contactUsTicketCounter", "ticketCounter");
        b.on(JSON, true, c -> {
            Map<String, Object> inquiry = Json.object(c.json().get("contactUs"));
            if (String.valueOf(inquiry.getOrDefault("body", "")).isBlank()) throw new Fail(400, 1, "Describe your question");
            inquiry.put("from", c.user.id);
            c.store.log("inquiry", inquiry);
            return Json.of("success", true, "ticketId", inquiry.get("ticketId"));
        }, "CONTACT_US_INQUIRY");
        String uploads = b.base(JSON) + "uploads/";
        b.on(JSON, true, c -> {
            Map<String, Object> file = c.text().isBlank() ? Map.of() : c.json();
            String guid = UUID.randomUUID().toString();
            c.store.files.put(guid, new Store.File(String.valueOf(file.getOrDefault("contentType", c.param("fileType"))), null));
            return Json.of("uploadURL", c.origin() + uploads + guid, "photoFilename", guid);
        }, "contactUsSignedUrl");
        b.on(TEXT, true, c -> {
            c.store.log("feedback", Json.of("user", c.user.id, "easytousepoint", c.param("easytousepoint"), "helpachievegoalpoint", c.param("helpachievegoalpoint"),
                    "hasallfeaturespoint", c.param("hasallfeaturespoint"), "fastReliablePoint", c.param("fastReliablePoint"), "comments", c.param("comments")));
            return "OK";
        }, "feedback");
        Handler subscription = c -> {
            // A receipt (the store's purchase JSON under "data") counts only once it is paid: the
            // store marks a paid purchase with purchaseState 1; a pending one is refused, a paid one
            // makes the account premium.
            Object receipt = Json.object(c.json().get("subscriptionInfo")).get("data");
            if (receipt != null && !isPaid(String.valueOf(receipt))) throw new Fail(403, 1, "The purchase is not paid");
            c.user.subscription = c.json().get("subscriptionInfo");
            if (receipt != null) c.user.premium = true;
            return Json.of("isPremium", c.user.premium);
        };
        b.actions(JSON, true, "SUBSCRIPTION").put("save", subscription);
        b.actions(JSON, true, "saveSubscription").put("save", subscription);

        Handler pages = EngagementRoutes::page;
        for (String base : new LinkedHashSet<>(List.of(b.resource("marketBasePath"), b.resource("defaultMarketBasePath"), b.resource("professionalsBasePath")))) {
            b.onPrefix(URI.create(base).getPath() + "Default.aspx", TEXT, true, pages);
        }
    }

    private static boolean isPaid(String receipt) {
        try {
            return Long.valueOf(1).equals(Json.object(Json.parse(receipt)).get("purchaseState"));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The learning centre: courses for a language, lesson content, bookmarks, status, completion, reset and progress. */
    private static void learning(Backend b) {
        List<String[]> courses = b.store.catalog.stream().filter(r -> r[0].equals("course")).toList();
        String guid = UUID.nameUUIDFromBytes(courses.stream().map(r -> String.join("\t", r)).reduce("", String::concat).getBytes()).toString();
        b.on(JSON, true, c -> {
            List<Object> guided = courses.stream().map(r -> (Object) Json.of("guidedCourseContentId", Long.parseLong(r[1]), "title", r[2], "shortDescription", r[3],
                    "longDescription", r[3], "difficultyLevel", r[4], "courseDuration", r[5], "lessonCount", lessons(r).size(), "authors", "",
                    "courseThumbnailUrl", "", "headerImageUrl", "", "lessons", lessons(r).stream().map(l -> lesson(l, r)).toList())).toList();
            return Json.of("languageLocale", "en", "guid", guid, "explore", Json.of("banner", Json.of("title", "Learn", "subtitle", "Short courses on eating well"),
                    "collectionCourses", List.of(), "guidedCourses", guided), "collectionCourses", List.of(), "guidedCourses", guided);
        }, "LEARNING_CENTRE_GET_FOR_LANGUAGE");
        b.on(JSON, true, c -> {
            long id = FoodRoutes.integer(c.json().get("lessonContentId"), 0);
            for (String[] course : courses) {
                for (String[] l : lessons(course)) {
                    if (Long.parseLong(l[0]) != id) continue;
                    Map<String, Object> lesson = lesson(l, course);
                    // The lesson's text, and its "done" link, which hands the page's action to the app's bridge.
                    lesson.put("lessonHtml", "<p>" + l[3] + "</p><p><a href=\"#\" onclick='Android.onLinkClicked(JSON.stringify({action: \"lesson-complete\"}))'>Done</a></p>");
                    return lesson;
                }
            }
            throw new Fail(404, 0, "No lesson " + id);
        }, "LEARNING_CENTRE_GET_LESSON_CONTENT");
        b.on(JSON, true, c -> learned(c, courses, true, c.user.courseBookmarks, c.user.lessonBookmarks), "SAVE_COURSE_BOOKMARK");
        b.on(JSON, true, c -> learned(c, courses, false, c.user.courseBookmarks, c.user.lessonBookmarks), "DELETE_COURSE_BOOKMARK");
        b.on(JSON, true, c -> learned(c, courses, true, null, c.user.completedLessons), "MARK_COURSE_COMPLETE");
        b.on(JSON, true, c -> learned(c, courses, false, null, c.user.completedLessons), "RESET_COURSE_PROGRESS");
        b.on(JSON, true, c -> {
            List<Long> lessons = lessonIds(c, courses);
            return Json.of("guid", c.user.learningGuid, "completed", c.user.completedLessons.containsAll(lessons),
                    "progress", lessons.stream().filter(c.user.completedLessons::contains).count() + "/" + lessons.size());
        }, "GET_COURSE_STATUS");
        b.on(JSON, true, c -> Json.of("guid", c.user.learningGuid, "guidedCourseBookmarks", List.copyOf(c.user.courseBookmarks),
                "lessonBookmarks", List.copyOf(c.user.lessonBookmarks), "lessonProgress", List.copyOf(c.user.completedLessons)), "LEARNING_CENTRE_GET_BOOKMARKS_AND_PROGRESS");
    }

    /** A course's lessons: id, name, summary, text. */
    private static List<String[]> lessons(String[] course) {
        return Arrays.stream(course[6].split("\\|")).map(l -> l.split("~")).toList();
    }

    private static Map<String, Object> lesson(String[] l, String[] course) {
        return Json.of("lessonContentId", Long.parseLong(l[0]), "name", l[1], "summary", l[2], "difficultyLevel", course[4], "lessonType", "Theory",
                "author", "", "thumbnailUrl", "");
    }

    /** The lessons that a call names: those of its guidedCourseContentId, or its lessonContentId. */
    private static List<Long> lessonIds(Call c, List<String[]> courses) {
        Map<String, Object> key = c.json();
        long course = FoodRoutes.integer(key.get("guidedCourseContentId"), 0), lesson = FoodRoutes.integer(key.get("lessonContentId"), 0);
        List<Long> ids = new ArrayList<>();
        for (String[] r : courses) for (String[] l : lessons(r)) if (Long.parseLong(r[1]) == course || Long.parseLong(l[0]) == lesson) ids.add(Long.parseLong(l[0]));
        if (ids.isEmpty()) throw new Fail(404, 0, "No such course or lesson");
        return ids;
    }

    /**
     * Adds (or removes) what a call names to the member's learning: a course to the course set
     * (when given) or its lessons to the lesson set. Each change gives the member's learning a new guid.
     */
    private static Object learned(Call c, List<String[]> courses, boolean add, Set<Long> courseSet, Set<Long> lessonSet) {
        List<Long> lessons = lessonIds(c, courses);
        long course = FoodRoutes.integer(c.json().get("guidedCourseContentId"), 0);
        Collection<Long> ids = courseSet != null && course > 0 ? List.of(course) : lessons;
        Set<Long> set = courseSet != null && course > 0 ? courseSet : lessonSet;
        if (add) set.addAll(ids);
        else set.removeAll(ids);
        c.user.learningGuid = UUID.randomUUID().toString();
        return Json.of("guid", c.user.learningGuid);
    }

    private static Map<String, Object> counter(User u, String type) {
        return u.streaks.getOrDefault(type, Json.of("type", type, "count", 0, "lastRecordedDateInt", 0));
    }

    private static Map<String, Object> setCounter(User u, Map<String, Object> counter) {
        if (counter.get("type") == null) throw new Fail(400, 1, "No streak type");
        Map<String, Object> kept = Json.of("type", counter.get("type"), "count", FoodRoutes.integer(counter.get("count"), 0),
                "lastRecordedDateInt", FoodRoutes.integer(counter.get("lastRecordedDateInt"), 0));
        u.streaks.put(String.valueOf(counter.get("type")), kept);
        return kept;
    }

    /** The member's web pages: Reports (pa=memrpt), My Goals (memgoals), Professional (mempro), news feed (memn). */
    private static Object page(Call c) {
        User u = c.user;
        String unit = u.weightMeasure == 0 ? " kg" : " lb";
        double factor = u.weightMeasure == 0 ? 1 : 2.20462;
        switch (String.valueOf(c.param("pa"))) {
            case "memrpt" -> {
                StringBuilder rows = new StringBuilder("<tr><th>Day</th><th>Food kcal</th><th>Exercise kcal</th><th>Target</th></tr>");
                for (int d = (int) LocalDate.now().toEpochDay() - 6; d <= LocalDate.now().toEpochDay(); d++) {
                    Store.Day day = u.days.get(d);
                    rows.append("<tr><td>").append(LocalDate.ofEpochDay(d)).append("</td><td>").append(Math.round(day == null ? 0 : day.total("energyPerEntry")))
                            .append("</td><td>").append(Math.round(u.activityKcal.getOrDefault(d, 0.0))).append("</td><td>").append(u.rdi).append("</td></tr>");
                }
                StringBuilder weights = new StringBuilder();
                u.weights.forEach((d, w) -> weights.append("<li>").append(LocalDate.ofEpochDay(d)).append(": ").append(Foods.round(w.kg() * factor)).append(unit).append("</li>"));
                return FoodRoutes.html("Reports", "<h2>Last 7 days</h2><table>" + rows + "</table><h2>Weight</h2><ul>" + weights + "</ul>");
            }
            case "memgoals" -> {
                if (c.param("goalWeight") != null) u.goalWeightKg = Double.parseDouble(c.param("goalWeight")) / factor;
                return FoodRoutes.html("My Goals", "<form method=\"post\"><p>Start weight: " + Foods.round(u.startWeightKg * factor) + unit
                        + "</p><p>Current weight: " + Foods.round(u.currentWeightKg * factor) + unit + "</p><p><label>Goal weight (" + unit.trim()
                        + ") <input name=\"goalWeight\" value=\"" + Foods.round(u.goalWeightKg * factor) + "\"></label></p><p>Daily calorie target: " + u.rdi
                        + " kcal <a href=\"?pa=cmrdi\">Change</a></p></form><script>function saveGoals(){document.forms[0].submit();}</script>");
            }
            case "mempro" -> {
                // The code comes from the page's own form, or from the app as the fs-code header (a referral link's code).
                String code = c.param("code") != null ? c.param("code") : c.param("fs-code");
                String message = "";
                if (code != null && !code.isBlank()) {
                    String professional = PROFESSIONALS.get(code.trim().toUpperCase());
                    if (professional == null) message = "<p class=\"error\">No professional has the code " + code.trim().replace("<", "&lt;") + ".</p>";
                    else u.professionals.add(professional);
                }
                StringBuilder list = new StringBuilder();
                for (String name : u.professionals) list.append("<li>").append(name).append("</li>");
                return FoodRoutes.html("My professionals", message + "<p>Your diary and weight are shared with:</p><ul>" + list
                        + "</ul><form method=\"post\"><label>Professional's code <input name=\"code\"></label><button>Share</button></form>");
            }
            case "memn", "memnd", "memns" -> {
                // A member's journal: by member id (memn&id=), or the member of a feed item (id= the item, tid= its type); else the whole feed.
                User member = null;
                if (c.param("id") != null && !c.param("pa").equals("memn")) {
                    FeedItem of = c.store.feed.get((long) c.intParam("id", 0));
                    if (of != null) member = c.store.users.get(of.userId);
                } else if (c.param("id") != null) {
                    member = c.store.users.get((long) c.intParam("id", 0));
                }
                if (c.param("id") != null && (member == null || u.blocked.contains(member.id) || member.blocked.contains(u.id))) throw new Fail(404, 0, "No member " + c.param("id"));
                StringBuilder items = new StringBuilder();
                List<FeedItem> feed = new ArrayList<>(c.store.feed.values());
                for (int i = feed.size() - 1; i >= 0; i--) {
                    FeedItem item = feed.get(i);
                    User owner = c.store.users.get(item.userId);
                    if (owner == null || u.blocked.contains(owner.id) || owner.blocked.contains(u.id) || member != null && owner != member) continue;
                    items.append("<li><b>").append(owner.memberName).append("</b> ").append(item.typeId == 1
                            ? "weighed in at " + Foods.round((Double) item.fields.get("currentweighinweightkg") * factor) + unit
                            : String.valueOf(item.fields.get("journalentrytext")).replace("<", "&lt;")).append("</li>");
                }
                if (member == null) return FoodRoutes.html("News feed", "<ul>" + items + "</ul>");
                // The member's journal: their posts and their diary of the last 7 days.
                StringBuilder diary = new StringBuilder();
                for (int d = (int) LocalDate.now().toEpochDay() - 6; d <= LocalDate.now().toEpochDay(); d++) {
                    Store.Day day = member.days.get(d);
                    if (day == null || day.entries.isEmpty()) continue;
                    diary.append("<li>").append(LocalDate.ofEpochDay(d)).append(": ");
                    day.entries.values().forEach(e -> diary.append(String.valueOf(e.get("name")).replace("<", "&lt;")).append("; "));
                    diary.append(Math.round(day.total("energyPerEntry"))).append(" kcal</li>");
                }
                return FoodRoutes.html(member.memberName, "<div class=\"header memberLabel\">" + member.memberName + "</div><h2>Journal</h2><ul>" + items
                        + "</ul><h2>Diary</h2><ul>" + diary + "</ul>");
            }
            default -> throw new Fail(404, 0, "No page " + c.param("pa"));
        }
    }
}
