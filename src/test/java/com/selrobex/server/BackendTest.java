package com.selrobex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The replacement backend over HTTP, as the app's JSON and form calls reach it. */
public class BackendTest {
    private Backend backend;
    private int status;

    @Before
    public void start() throws Exception {
        backend = Backend.start(0);
    }

    @After
    public void stop() {
        backend.stop();
    }

    private String post(String name, String query, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(backend.url(name) + "?" + query).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        status = conn.getResponseCode();
        try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private Map<String, Object> json(String name, String query, String body) throws Exception {
        return Json.object(Json.parse(post(name, query, body)));
    }

    private static String credentials(Map<String, Object> link) {
        return "c_fl=1&c_id=" + link.get("serverId") + "&c_s=" + link.get("secretKey") + "&c_d=" + link.get("deviceKey");
    }

    private Map<String, Object> register(String email, String memberName) throws Exception {
        return json("REGISTER_ACCOUNT", "dt=20400", "{\"email\":\"" + email + "\",\"memberName\":\"" + memberName
                + "\",\"password\":\"secret1\",\"weightMeasure\":0,\"currentWeightKg\":70.5,\"currentDate\":20400,\"deviceIdentifier\":\"d1\"}");
    }

    @Test
    public void registerLoginSaveAndReadBackADiaryDay() throws Exception {
        assertEquals(true, register("ann@example.org", "annfit").get("isLinked"));
        Map<String, Object> login = json("LOGIN", "", "{\"userName\":\"Ann@example.org\",\"password\":\"secret1\",\"deviceIdentifier\":\"d2\"}");
        assertEquals(200, status);
        String me = credentials(login);

        Map<String, Object> saved = json("BULK_UPDATE_ENTRIES", me + "&dt=20400&action=update&fl=2", "{\"recordedDate\":20400,\"recipes\":["
                + "{\"reference\":\"a\",\"recipeid\":55,\"recipeportionid\":3,\"portionamount\":1.5,\"meal\":1,\"name\":\"Oats\",\"servingDescription\":\"1 cup\"},"
                + "{\"reference\":\"b\",\"recipeid\":56,\"recipeportionid\":4,\"portionamount\":1,\"meal\":2,\"name\":\"Soup\"}]}");
        Map<String, Object> ids = Json.object(saved.get("insertedEntries"));
        assertEquals(2, ids.size());
        json("BULK_UPDATE_ENTRIES", me + "&dt=20400", "{\"recordedDate\":20400,\"deletes\":[" + ids.get("b") + "],\"recipes\":[{\"id\":"
                + ids.get("a") + ",\"recipeid\":55,\"recipeportionid\":3,\"portionamount\":2,\"meal\":1,\"name\":\"Oats\"}]}");

        String day = post("recipeJournalDayRequest", "", me + "&dt=20400&fl=7");
        assertTrue(day, day.contains("<dateint>20400</dateint>"));
        assertTrue(day, day.contains("<recipejournalentry><id>" + ids.get("a") + "</id><recipeid>55</recipeid>"));
        assertTrue(day, day.contains("<portionAmount>2.0</portionAmount>"));
        assertFalse(day, day.contains("Soup"));
        assertFalse(day, day.contains(saved.get("newGuid").toString()));
        assertFalse(post("recipeJournalDayRequest", "", me + "&dt=20401").contains("recipejournalentry"));
    }

    @Test
    public void wrongCredentialsGetTheInvalidCredentialsErrorThatSignsOut() throws Exception {
        Map<String, Object> link = register("bo@example.org", "bobfit");
        String wrong = "c_fl=1&c_id=" + link.get("serverId") + "&c_s=wrong&c_d=" + link.get("deviceKey");

        Map<String, Object> error = json("USER_SETTINGS", wrong, "{}");
        assertEquals(401, status);
        assertEquals("2", error.get("typeId"));
        // the form API names the error type by its position in ErrorResponse.ErrorType: 5 is InvalidCredentials
        assertTrue(post("recipeJournalDayRequest", "", wrong + "&dt=20400").contains("<error><typeid>5</typeid>"));
        assertEquals("ERROR:5|Invalid credentials", post("registration", "", wrong + "&action=deleteAccount"));

        assertEquals("OK", post("registration", "", credentials(link) + "&action=deleteAccount"));
        json("USER_SETTINGS", credentials(link), "{}");
        assertEquals(401, status);
    }

    @Test
    public void signUpRefusesTakenOrUnacceptableNamesAndLoginAWrongPassword() throws Exception {
        register("cy@example.org", "cyfit");
        assertEquals("11", register("CY@example.org", "cyfit2").get("typeId"));
        assertEquals("12", register("cy2@example.org", "CYFIT").get("typeId"));
        assertEquals("13", register("cy3@example.org", "admin_cy").get("typeId"));
        assertEquals("1", json("LOGIN", "", "{\"userName\":\"cyfit\",\"password\":\"wrong1\"}").get("typeId"));
        assertEquals(400, status);
    }

    @Test
    public void searchFindsAFoodOfTheDataFileWhoseEntriesCarryItsNutrients() throws Exception {
        String me = credentials(register("di@example.org", "difood"));
        Map<String, Object> page = json("initialFoodSearch", me, "{\"SearchExpression\":\"bananas\",\"PageNumber\":0,\"PageSize\":10}");
        Map<String, Object> banana = Json.object(Json.array(page.get("recipes")).get(0));
        assertEquals("Banana", banana.get("title"));
        assertEquals(89.0, banana.get("energyPerPortion"));

        // 2 medium bananas (118 g each, 89 kcal per 100 g) as logged by a bulk update
        json("BULK_UPDATE_ENTRIES", me, "{\"recordedDate\":20400,\"recipes\":[{\"reference\":\"a\",\"recipeid\":" + banana.get("id")
                + ",\"recipeportionid\":" + banana.get("defaultPortionID") + ",\"portionamount\":2,\"meal\":1,\"name\":\"Banana\"}]}");
        String day = post("recipeJournalDayRequest", "", me + "&dt=20400&fl=7");
        assertTrue(day, day.contains("<energyPerDay>210.04</energyPerDay>"));
        assertTrue(day, day.contains("<energyPerEntry>210.04</energyPerEntry>"));
    }

    @Test
    public void aCustomFoodIsCreatedAndThenFoundByItsMemberOnly() throws Exception {
        String me = credentials(register("ed@example.org", "edfood")), other = credentials(register("fa@example.org", "fafood"));
        String saved = post("path_custom_recipe", "", me + "&action=saveregional&manufacturerType=1&manufacturerName=Nutty+Co&productName=Cashew+crunch+bar"
                + "&tags=Snacks&servingSize=1+bar&metricServingSize=40&calories=190&totalFat=9&protein=5");
        assertTrue(saved, saved.startsWith("SUCCESS:"));

        Map<String, Object> found = json("newFoodSearch", me, "{\"searchExpression\":\"cashew bar\",\"pageNumber\":0,\"pageSize\":10}");
        Map<String, Object> food = Json.object(Json.array(found.get("summaries")).get(0));
        assertEquals(Long.valueOf(saved.substring(8)), food.get("id"));
        assertEquals(190.0, food.get("energyPerPortion"));
        assertEquals(true, food.get("isOwn"));
        assertEquals(0L, json("newFoodSearch", other, "{\"searchExpression\":\"cashew bar\"}").get("totalResults"));
        assertTrue(post("path_custom_recipe", "", me + "&action=saveregional&productName=No+calories").startsWith("ERROR:"));
    }

    @Test
    public void aBarcodeIsRemappedThenScannedAndPromptsUntilConfirmed() throws Exception {
        String me = credentials(register("gu@example.org", "gufood"));
        Map<String, Object> unknown = json("SCAN_BARCODE", me, "{\"barcode\":\"5000000000017\",\"deviceCanPrompt\":true}");
        assertEquals(-1L, unknown.get("foodId"));

        assertEquals(true, json("remapBarcode", me, "{\"foodId\":3,\"isNewFood\":false,\"globalBarcodeId\":" + unknown.get("barcodeId") + "}").get("success"));
        Map<String, Object> scanned = json("SCAN_BARCODE", me, "{\"barcode\":\"5000000000017\",\"deviceCanPrompt\":true}");
        assertEquals(3L, scanned.get("foodId"));
        assertEquals("Orange", scanned.get("foodName"));
        assertEquals(true, scanned.get("shouldPrompt"));

        json("verifyBarcode", me, "{\"barcodeId\":" + scanned.get("barcodeId") + ",\"isCorrect\":true}");
        assertEquals(false, json("SCAN_BARCODE", me, "{\"barcode\":\"5000000000017\",\"deviceCanPrompt\":true}").get("shouldPrompt"));
    }

    @Test
    public void aSavedMealIsReadBackAndLoggedToTheDiary() throws Exception {
        String me = credentials(register("ha@example.org", "hafood"));
        String saved = post("mealEditRequest", "", me + "&action=save&mealid=0&title=Porridge&description=Weekdays&mealtypes=2");
        String id = saved.substring("SUCCESS:".length());
        assertTrue(post("EDIT_FOOD_MEAL_ITEMS_URI", "", me + "&action=save&mealid=" + id + "&itemid=0&rid=12&entryname=Oatmeal&portionid=121&portionamount=1").startsWith("SUCCESS:"));

        String meal = post("mealRequest", "", me + "&mealid=" + id + "&fl=4");
        assertTrue(meal, meal.contains("<title>Porridge</title>"));
        assertTrue(meal, meal.contains("<energyPerDay>166.14</energyPerDay>")); // 1 cup, 234 g at 71 kcal per 100 g
        assertTrue(meal, meal.contains("<mealitem><id>"));
        assertTrue(post("mealListRequest", "", me + "&meal=1").contains("<title>Porridge</title>"));
        assertFalse(post("mealListRequest", "", me + "&meal=2").contains("Porridge"));

        assertEquals("true", post("mealEditRequest", "", me + "&action=add&mealid=" + id + "&meal=1&dt=20400"));
        assertTrue(post("recipeJournalDayRequest", "", me + "&dt=20400").contains("<name>Oatmeal</name>"));
    }

    @Test
    public void typedTextIsMatchedToFoodsWhilePhotosAreRecognisedAsNothingWithinTheTrial() throws Exception {
        String me = credentials(register("io@example.org", "iofood"));
        List<Object> found = Json.array(json("recognizeUserInput", me, "{\"user_input\":\"2 boiled eggs and a slice of whole wheat bread\"}").get("food_response"));
        assertEquals(2, found.size());
        assertEquals("Egg, boiled", Json.object(found.get(0)).get("food_entry_name"));
        assertEquals(2.0, Json.object(Json.object(found.get(0)).get("eaten")).get("units"));
        assertEquals("Whole wheat bread", Json.object(found.get(1)).get("food_entry_name"));

        for (int i = 0; i < 3; i++) assertEquals(List.of(), json("recognizeFoodImage", me, "{\"image_b64\":\"AAAA\"}").get("food_response"));
        json("recognizeFoodImage", me, "{\"image_b64\":\"AAAA\"}");
        assertEquals(403, status);
        assertEquals(0L, Json.object(Json.array(Json.parse(post("USER_TRIAL_FETCH_REMAINING", me, "[\"food-scan\"]"))).get(0)).get("remainingUses"));
    }

    @Test
    public void anExerciseEntryAndAWeighInAreSavedAndReadBack() throws Exception {
        String me = credentials(register("jo@example.org", "joactive"));
        assertEquals("OK", post("activityEntryEndpoint", "", me + "&dt=20400&action=increment&typeID=3&mins=30&fl=2"));
        String day = post("populateKey", "", me + "&dt=20400&fl=3");
        // running at 9.8 METs for half an hour at 70.5 kg
        assertTrue(day, day.contains("<activityentry><name>Running, 10 km/h</name><typeID>3</typeID><minutes>30</minutes><kCal>345</kCal></activityentry>"));
        assertTrue(day, day.contains("<accuracy>Estimate</accuracy>"));
        post("activityEntryEndpoint", "", me + "&dt=20400&action=save");
        assertTrue(post("populateKey", "", me + "&dt=20400").contains("<accuracy>Actual</accuracy>"));
        assertTrue(post("widgetDataResource", "", me + "&dt=20400").contains("<manualkcal>345</manualkcal>"));
        post("activityEntryEndpoint", "", me + "&dt=20400&action=increment&typeID=3&mins=-30");
        assertFalse(post("populateKey", "", me + "&dt=20400").contains("<activityentry>"));

        assertEquals("OK", post("registration", "", me + "&dt=20407&action=save&currentWeightKg=69.8&goalWeightKg=65&journal=Week+one&reset=false"));
        String account = post("account", "", me + "&fl=2&showAll=true");
        assertTrue(account, account.contains("<weightrecord><weightkg>69.8</weightkg><dateint>20407</dateint><note>Week one</note></weightrecord>"));
        assertTrue(account, account.contains("<currentWeightKg>69.8</currentWeightKg>"));
        assertEquals("OK", post("registration", "", me + "&dt=20407&action=delete"));
        assertTrue(post("account", "", me + "&fl=2").contains("<currentWeightKg>70.5</currentWeightKg>"));
    }

    @Test
    public void aCalorieTargetIsWorkedOutWhenNotGivenAndTheDiaryDayCarriesIt() throws Exception {
        String me = credentials(register("ka@example.org", "kagoals"));
        // 10 x 80 + 6.25 x 180 - 5 x 40 + 5 = 1730 kcal, x 1.375 for light activity, less 500 to lose weight
        post("path_rdi_handler", "", me + "&action=save&ageInYears=40&weightKg=80&heightCm=180&sex=1&goal=0&activityLevel=1&rdi=0");
        String day = post("recipeJournalDayRequest", "", me + "&dt=20400&fl=7");
        assertTrue(day, day.contains("<recommendeddailyintake><weightkg>80.0</weightkg>"));
        assertTrue(day, day.contains("<rdi>1879</rdi></recommendeddailyintake>"));
    }

    @Test
    public void aMealPlanIsCreatedAndScheduled() throws Exception {
        String me = credentials(register("lu@example.org", "luplans"));
        Map<String, Object> plan = json("mealPlanEndpoint", me + "&action=save&fl=2", "{\"mealPlanId\":0,\"name\":\"My week\",\"days\":[{\"day\":1,"
                + "\"dailyRecipeEntries\":[{\"recipeId\":2,\"recipePortionId\":21,\"portionAmount\":2,\"meal\":1}]}]}");
        Object id = plan.get("mealPlanId");
        Map<String, Object> collection = json("SCHEDULE", me + "&action=schedule&fl=2", "{\"inserts\":[{\"mealPlanId\":" + id + ",\"weekNumber\":[\"3\"]}],\"deletes\":[]}");
        assertEquals(id, Json.object(Json.array(collection.get("plans")).get(0)).get("mealPlanId"));

        Map<String, Object> saved = json("meal_plan_path", me + "&mealPlanId=" + id, "");
        assertEquals(List.of(3L), saved.get("weekNumber"));
        Map<String, Object> entry = Json.object(Json.array(Json.object(Json.array(saved.get("days")).get(0)).get("dailyRecipeEntries")).get(0));
        assertEquals(210.04, entry.get("energyPerEntry"));
        json("SCHEDULE", me + "&action=schedule", "{\"inserts\":[],\"deletes\":[{\"mealPlanId\":" + id + ",\"weekNumber\":[\"3\"]}]}");
        assertEquals(List.of(), json("meal_plan_path", me + "&mealPlanId=" + id, "").get("weekNumber"));
    }

    @Test
    public void aCourseIsMarkedCompleteAndReset() throws Exception {
        String me = credentials(register("mo@example.org", "molearns"));
        String guid = (String) json("MARK_COURSE_COMPLETE", me, "{\"guidedCourseContentId\":601}").get("guid");
        Map<String, Object> progress = json("LEARNING_CENTRE_GET_BOOKMARKS_AND_PROGRESS", me, "");
        assertEquals(guid, progress.get("guid"));
        assertEquals(List.of(611L, 612L, 613L), progress.get("lessonProgress"));
        assertEquals(true, json("GET_COURSE_STATUS", me, "{\"guidedCourseContentId\":601}").get("completed"));
        json("RESET_COURSE_PROGRESS", me, "{\"guidedCourseContentId\":601}");
        assertEquals(false, json("GET_COURSE_STATUS", me, "{\"guidedCourseContentId\":601}").get("completed"));
    }

    @Test
    public void aSupportInquiryIsCountedAndKept() throws Exception {
        String me = credentials(register("ny@example.org", "nyhelp"));
        assertEquals(1L, json("contactUsTicketCounter", me, "{\"counterIdentifier\":\"contact-us-ticket\"}").get("counter"));
        assertEquals(2L, json("contactUsTicketCounter", me, "{\"counterIdentifier\":\"contact-us-ticket\"}").get("counter"));
        assertEquals(true, json("CONTACT_US_INQUIRY", me, "{\"contactUs\":{\"ticketId\":\"2\",\"topic\":\"billing\",\"body\":\"Where is my receipt?\"}}").get("success"));
        assertEquals("Where is my receipt?", backend.store.logs.get("inquiry").get(0).get("body"));
        json("CONTACT_US_INQUIRY", me, "{\"contactUs\":{\"ticketId\":\"3\",\"body\":\"\"}}");
        assertEquals(400, status);
    }

    @Test
    public void aSubscriptionSaveNeverMakesAnAccountPremium() throws Exception {
        Map<String, Object> link = register("oz@example.org", "ozpremium");
        String me = credentials(link);
        assertEquals(false, json("SUBSCRIPTION", me + "&action=save", "{\"subscriptionInfo\":{\"id\":\"monthly\",\"data\":\"receipt\"}}").get("isPremium"));
        assertEquals(false, Json.object(json("USER_SETTINGS", me, "{}").get("appSubscription")).get("isPremium"));
        backend.store.users.get((Long) link.get("serverId")).premium = true;
        assertEquals(true, Json.object(json("USER_SETTINGS", me, "{}").get("appSubscription")).get("isPremium"));
    }
}
