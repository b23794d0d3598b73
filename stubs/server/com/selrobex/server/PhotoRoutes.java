/*
 * Registers the photo and recognition handlers on the Backend. scan and saveoriginal store
 * uploaded bytes as a Photo under its guid, and the images prefix serves those bytes back,
 * preferring the original upload over the scan. associate and deassociate add or remove a diary
 * entry id on a photo. The gallery groups the member's photos by day, newest first, for at most 30
 * days up to the end of the month asked for. Photo recognition and the scan action (unless
 * skipmatching is "true") count the member's trial uses; typed text goes through Foods.match.
 * recognized and nutrition shape the recognition reply and send nutrient values as strings.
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
import com.selrobex.server.Foods.Match;
import com.selrobex.server.Foods.Portion;
import com.selrobex.server.Store.Photo;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the replacement backend (stubs/server): food photos and recognition: the
 * photo scan and its diary entries, original uploads, the photo gallery and one photo's details,
 * the recognition log, typed-text recognition and food-data extraction, both matched against the
 * foods that the server holds. Recognising food in a photo needs a vision model that this small
 * server doesn't have: there it is a plain stand-in that picks foods of its catalogue from a hash
 * of the photo's bytes (see seen), and it counts the member's food-scan uses.
 */
final class PhotoRoutes {
    private PhotoRoutes() {}

    static void register(Backend b) {
        String images = b.base(XML) + "photos/images/";
        b.onPrefix(images, TEXT, false, c -> {
            Photo p = c.store.photos.get(c.exchange.getRequestURI().getPath().substring(images.length()));
            if (p == null || p.scan == null && p.original == null) throw new Fail(404, 0, "No such photo");
            return new Backend.Bytes("image/jpeg", p.original != null ? p.original : p.scan);
        });
        Map<String, Handler> scan = b.actions(XML, true, "imageRecognitionPath");
        scan.put("scan", c -> {
            if (c.file == null) throw new Fail(0, "No image");
            if (!"true".equals(c.param("skipmatching"))) countScan(c);
            Photo p = new Photo(c.store.newEntryId(), UUID.randomUUID().toString(), c.user.id, c.intParam("dateint", today()), c.intParam("meal", 0));
            p.scan = c.file;
            c.store.photos.put(p.guid, p);
            return new Xml("scanresults").p("guid", p.guid);
        });
        scan.put("deleteJournal", c -> {
            c.store.photos.remove(photo(c).guid);
            return new Xml("scanresults").p("guid", c.param("guid"));
        });
        Map<String, Handler> entries = b.actions(TEXT, true, "serverMethod");
        entries.put("associate", c -> {
            photo(c).entries.add((long) c.intParam("entryid", 0));
            return "OK";
        });
        entries.put("deassociate", c -> {
            photo(c).entries.remove((long) c.intParam("entryid", 0));
            return "OK";
        });
        Map<String, Handler> originals = b.actions(TEXT, true, "imageUploadPath");
        originals.put("saveoriginal", c -> {
            if (c.file == null) throw new Fail(0, "No image");
            Photo p = c.store.photos.computeIfAbsent(c.param("guid"), g -> new Photo(c.store.newEntryId(), g, c.user.id, today(), 0));
            if (p.userId != c.user.id) throw new Fail(403, 1, "Not your photo");
            p.original = c.file;
            p.sharing = Boolean.parseBoolean(c.param("sharing"));
            p.comment = c.param("comment");
            return "OK";
        });
        b.on(XML, true, c -> {
            // The app asks for a month's page by its first day: the photos of that month and the months before it.
            LocalDate month = LocalDate.ofEpochDay(c.intParam("dateint", today()));
            long last = month.withDayOfMonth(month.lengthOfMonth()).toEpochDay();
            TreeMap<Integer, List<Photo>> days = new TreeMap<>();
            for (Photo p : c.store.photos.values()) {
                if (p.userId == c.user.id && p.dateInt <= last) days.computeIfAbsent(p.dateInt, d -> new ArrayList<>()).add(p);
            }
            Xml xml = new Xml("gallery");
            days.descendingMap().entrySet().stream().limit(30).forEach(day -> {
                xml.open("day").p("dateint", day.getKey());
                for (Photo p : day.getValue()) xml.open("image").p("basefilename", p.guid).p("thumbimage", c.origin() + images + p.guid).close();
                xml.close();
            });
            return xml;
        }, "foodImageRecognitionGalleryRequest");
        b.on(XML, true, c -> {
            Photo p = photo(c);
            return new Xml("editimage").p("id", p.id).p("basefilename", p.guid).p("fullimage", c.origin() + images + p.guid)
                    .p("entryids", String.join("|", p.entries.stream().map(String::valueOf).toList())).p("sharing", p.sharing).p("comment", p.comment);
        }, "foodImageRecognitionEditImageRequest");
        b.on(TEXT, true, c -> {
            c.store.log("recognition", Json.of("user", c.user.id, "guid", c.param("Guid"), "text", c.param("Text"), "textType", c.param("TextType"),
                    "index", c.param("Index"), "screen", c.param("Screen"), "actionType", c.param("ActionType")));
            return "OK";
        }, "foodImageRecognitionLoggingRequest");

        b.on(JSON, true, c -> {
            countScan(c);
            List<Object> found = new ArrayList<>();
            for (Match m : seen(c.store.foods, String.valueOf(c.json().get("image_b64")))) found.add(recognized(m));
            return Json.of("food_response", found, "analytics_identifier", UUID.randomUUID().toString());
        }, "recognizeFoodImage");
        b.on(JSON, true, c -> {
            List<Object> found = new ArrayList<>();
            for (Match m : c.store.foods.match(String.valueOf(c.json().get("user_input")), c.user.id)) found.add(recognized(m));
            return Json.of("food_response", found, "analytics_identifier", UUID.randomUUID().toString());
        }, "recognizeUserInput");
        b.on(JSON, true, c -> {
            List<Object> found = new ArrayList<>();
            for (Match m : c.store.foods.match(String.valueOf(c.json().get("UserInput")), c.user.id)) {
                found.add(Json.of("FoodName", m.food().title, "FoodServingDescriptionSingular", m.portion().description(),
                        "FoodServingDescriptionPlural", m.portion().description(), "FoodServingSize", Foods.round(m.amount()),
                        "Brand", m.food().brand, "Grams", Foods.round(m.portion().grams() * m.amount())));
            }
            return Json.of("FoodData", found);
        }, "foodDataCode");
    }

    private static int today() {
        return (int) LocalDate.now().toEpochDay();
    }

    private static Photo photo(Call c) {
        Photo p = c.store.photos.get(c.param("guid"));
        if (p == null || p.userId != c.user.id) throw new Fail(404, 0, "No photo " + c.param("guid"));
        return p;
    }

    /**
     * The foods "seen" in a photo: no vision model here, so three of the catalogue's plain
     * foods (no brand, no recipe, no member's own) are picked by a hash of the image's bytes, each at
     * its first portion; the same photo always gives the same foods, and nothing for no image.
     */
    private static List<Match> seen(Foods foods, String imageBase64) {
        byte[] image;
        try {
            image = java.util.Base64.getDecoder().decode(imageBase64);
        } catch (IllegalArgumentException e) {
            return List.of();
        }
        if (image.length == 0) return List.of();
        List<Food> plain = foods.byId.values().stream()
                .filter(f -> f.owner == 0 && f.brand.isEmpty() && !f.recipe() && !f.portions.isEmpty()).toList();
        byte[] hash;
        try {
            hash = java.security.MessageDigest.getInstance("SHA-256").digest(image);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        List<Match> out = new ArrayList<>();
        for (int i = 0; out.size() < 3 && i < hash.length; i++) {
            Food f = plain.get((hash[i] & 0xff) % plain.size());
            if (out.stream().noneMatch(m -> m.food() == f)) out.add(new Match(f, f.portions.get(0), 1));
        }
        return out;
    }

    /** Counts a food scan; with no premium, the free uses of the trial run out. */
    private static void countScan(Call c) {
        int used = c.user.trialUses.getOrDefault("food-scan", 0);
        if (!c.user.premium && used >= c.store.trialLimits.getOrDefault("food-scan", 0)) throw new Fail(403, 1, "No free food scans left");
        c.user.trialUses.put("food-scan", used + 1);
    }

    private static Map<String, Object> nutrition(double[] v) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < v.length; i++) out.put(NUTRIENTS[i][2], String.valueOf(v[i]));
        return out;
    }

    /** A recognised food under the names of the recognition reply: what was eaten, the serving, the food's servings. */
    private static Map<String, Object> recognized(Match m) {
        Food f = m.food();
        Portion p = m.portion();
        String brand = f.brand.isEmpty() ? null : f.brand;
        List<Object> servings = new ArrayList<>();
        for (Portion s : f.portions) {
            Map<String, Object> serving = Json.of("serving_id", s.id(), "serving_description", s.description(), "metric_serving_amount", String.valueOf(s.grams()),
                    "metric_serving_unit", "g", "is_default", servings.isEmpty(), "number_of_units", "1", "measurement_description", s.description());
            serving.putAll(nutrition(f.of(s.id(), 1)));
            servings.add(serving);
        }
        return Json.of("food_id", f.id, "food_entry_name", f.title, "brand_name", brand,
                "eaten", Json.of("food_name_singular", f.title, "food_name_plural", f.title, "singular_description", p.description(),
                        "plural_description", p.description(), "units", m.amount(), "metric_description", "g",
                        "total_metric_amount", Foods.round(p.grams() * m.amount()), "per_unit_metric_amount", p.grams(),
                        "total_nutritional_content", nutrition(f.of(p.id(), m.amount()))),
                "suggested_serving", Json.of("serving_id", p.id(), "serving_description", p.description(), "metric_serving_description", p.grams() + " g",
                        "metric_measure_amount", p.grams(), "number_of_units", String.valueOf(m.amount()), "single_portion_description", p.description(),
                        "multiple_portion_description", p.description()),
                "food", Json.of("food_id", f.id, "food_name", f.title, "brand_name", brand, "food_type", brand == null ? "Generic" : "Brand",
                        "servings", Json.of("serving", servings)));
    }
}
