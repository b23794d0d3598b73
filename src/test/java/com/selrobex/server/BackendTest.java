package com.selrobex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
}
