package com.selrobex.server;

import static com.selrobex.server.Backend.Kind.JSON;
import static com.selrobex.server.Backend.Kind.TEXT;
import static com.selrobex.server.Backend.Kind.XML;

import com.selrobex.server.Backend.Call;
import com.selrobex.server.Backend.Fail;
import com.selrobex.server.Backend.Handler;
import com.selrobex.server.Backend.Xml;
import com.selrobex.server.Store.User;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement backend (stubs/server): the calls of the start, sign-up and sign-in,
 * the account, member and first names, password reset, consents, settings and configurations.
 */
final class AccountRoutes {
    /** The markets served: code, name, language, language name. */
    private static final String[][] MARKETS = {
        {"US", "United States", "en", "English"}, {"GB", "United Kingdom", "en", "English"},
        {"AU", "Australia", "en", "English"}, {"DE", "Deutschland", "de", "Deutsch"}, {"FR", "France", "fr", "Français"}};
    private static final String NUTRIENTS = "calories,totalFat,saturatedFat,transFat,cholesterol,sodium,carbohydrate,fiber,sugar,protein";
    /** Member-name rules, the same that the app gets from the forbidden-names call. */
    private static final List<String> FORBIDDEN = List.of("admin", "moderator", "support", "selrobex");
    /** The key the sign-in stand-ins sign their tokens with (stubs/lib). */
    private static final String SIGN_IN_KEY = "sign-in stand-in key";
    private static final String NAME_RULE = "[A-Za-z0-9_]{4,30}", OTHERS_NAME_RULE = "[\\p{L}0-9_]{4,30}";

    private AccountRoutes() {}

    static void register(Backend b) {
        b.on(XML, false, AccountRoutes::locale, "path_locale_configuration");
        b.on(XML, false, c -> markets(), "path_market_list");
        b.on(XML, false, c -> new Xml("onboardingConfiguration").all(Json.object(c.store.configs.get("onboarding"))),
                "onboardingConfigurationKey");
        b.on(XML, false, c -> new Xml("memberNameSuggestion").p("exists", c.store.find(c.param("email")) != null)
                .p("suggestedName", suggestions(c.store, c.param("email"), 1).stream().findFirst().orElse(null)), "memberNameSuggestionKey");
        b.on(JSON, false, AccountRoutes::trials, "USER_TRIAL_FETCH_REMAINING");

        b.on(JSON, false, c -> register(c, false), "REGISTER_ACCOUNT");
        b.on(JSON, false, c -> register(c, true), "registerSkip");
        b.on(JSON, true, AccountRoutes::registerGuest, "registerSync");
        b.on(JSON, false, AccountRoutes::login, "LOGIN");
        b.on(JSON, false, c -> link(c, true), "LINK_USER_WITH_GOOGLE");
        b.on(JSON, false, c -> link(c, false), "LINK_USER_WITH_FACEBOOK");
        b.on(JSON, false, AccountRoutes::forgotPassword, "FORGOT_PASSWORD");
        b.on(JSON, false, AccountRoutes::resetPassword, "RESET_PASSWORD", "resetPassword");

        b.on(JSON, false, c -> Json.of("unacceptableUserNames", FORBIDDEN,
                "regExToValidate", Json.of("English-US", NAME_RULE, "Others", OTHERS_NAME_RULE)), "FORBIDDEN_MEMBER_NAMES", "forbiddenMemberNames");
        b.on(JSON, false, c -> Json.of("suggestions", suggestions(c.store, (String) c.json().get("input"), 3)),
                "SUGGEST_MEMBER_NAMES", "memberNameSuggestions");
        b.on(JSON, false, c -> {
            User named = c.store.find((String) c.json().get("memberName"));
            return Json.of("isDuplicate", named != null && named != c.user);
        }, "CHECK_DUPLICATE_NAME", "duplicateName");
        b.on(JSON, true, c -> {
            String name = (String) c.json().get("userName");
            checkName(c.store, name, c.user);
            c.user.memberName = name;
            return "OK";
        }, "CHANGE_USER_NAME", "updateUsername");
        b.on(JSON, true, c -> {
            c.user.firstName = (String) c.json().get("firstName");
            return "OK";
        }, "CHANGE_FIRST_NAME", "changeFirstName");

        b.on(XML, true, AccountRoutes::account, "path_account", "account", "marketAccount", "linkedAccount");
        String uploads = b.base(JSON) + "uploads/";
        b.on(JSON, true, c -> {
            String guid = UUID.randomUUID().toString();
            c.store.files.put(guid, new Store.File((String) c.json().getOrDefault("contentType", "image/jpeg"), null));
            return Json.of("uploadURL", c.origin() + uploads + guid, "guid", guid);
        }, "signedUrlForUserImage");
        b.onPrefix(uploads, TEXT, false, c -> {
            String guid = c.exchange.getRequestURI().getPath().substring(uploads.length());
            Store.File file = c.store.files.get(guid);
            if (file == null || "GET".equals(c.exchange.getRequestMethod()) && file.data() == null) throw new Fail(404, 0, "No file " + guid);
            if ("GET".equals(c.exchange.getRequestMethod())) return new Backend.Bytes(file.type(), file.data());
            c.store.files.put(guid, new Store.File(file.type(), c.body));
            return "OK";
        });
        Map<String, Handler> registration = b.actions(TEXT, true, "registration");
        registration.put("saveImage", c -> {
            Store.File file = c.store.files.get(c.param("image"));
            if (file == null || file.data() == null) throw new Fail(0, "No uploaded image " + c.param("image"));
            c.user.imageGuid = c.param("image");
            return "OK";
        });
        registration.put("deleteImage", c -> {
            c.user.imageGuid = null;
            return "OK";
        });
        registration.put("deleteAccount", c -> {
            c.store.delete(c.user);
            return "OK";
        });

        b.on(XML, true, c -> new Xml("accountsettings").p("shareweight", c.user.shareWeight).p("allowcomments", c.user.allowComments)
                .p("rdi", c.user.rdi).p("activitysource", c.user.activitySource), "accountSettingsGet");
        Map<String, Handler> settings = b.actions(TEXT, true, "accountSettingsAction");
        settings.put("sharing", c -> {
            c.user.shareWeight = Math.max(0, Math.min(2, c.intParam("value", 0)));
            return "OK";
        });
        settings.put("allowcomments", c -> {
            c.user.allowComments = Boolean.parseBoolean(c.param("value"));
            return "OK";
        });
        settings.put("market", c -> {
            String[] market = market(c.param("value"));
            if (market == null) throw new Fail(0, "Unknown market " + c.param("value"));
            c.user.market = market[0];
            return "OK";
        });

        b.on(JSON, true, c -> settings(c.user), "USER_SETTINGS", "userSettings");
        b.on(JSON, true, c -> {
            Map<String, Object> consent = c.json();
            c.user.consents.put(String.valueOf(consent.get("type")), String.valueOf(consent.get("value")));
            return Json.of("guid", c.user.settingsChanged());
        }, "CONSENT");
        b.on(JSON, true, c -> {
            c.user.marketingTracking = Boolean.parseBoolean(c.text().trim());
            return Json.of("guid", c.user.settingsChanged());
        }, "SAVE_USER_MARKETING_ATTRIBUTE_TRACKING", "marketingAttributeTracking");
        b.on(JSON, true, c -> {
            c.user.weightMeasure = ((Number) c.json().getOrDefault("weightMeasure", 0L)).intValue();
            return Json.of("guid", c.user.settingsChanged());
        }, "SAVE_WEIGHT_MEASURE", "weightMeasureRequest");
        b.on(JSON, true, c -> saveHeadings(c.user, Json.array(c.json().get("headings"))), "saveHeadings");
        b.on(TEXT, true, c -> {
            saveHeadings(c.user, Json.array(Json.parse(c.param("headings"))));
            // The app keeps the reply as its meal headings' guid.
            return c.user.settingsGuid;
        }, "saveHeadingsId");
        b.on(JSON, true, c -> {
            c.user.segmentation = c.text();
            return Json.of("guid", c.user.settingsChanged());
        }, "SAVE_ONBOARDING_SEGMENTATION", "onboardingSegmentationRequest");
        b.on(JSON, true, c -> c.user.segmentation == null ? Json.of() : Json.parse(c.user.segmentation), "ONBOARDING_SEGMENTATION", "onboardingSegmentation");
        b.on(JSON, true, AccountRoutes::attributes, "userAttributes");
        b.on(JSON, false, c -> c.store.configs.get("remote"), "REMOTE_CONFIG", "remoteConfig");
        b.on(JSON, false, c -> c.store.configs.get("primary"), "primaryConfig");
        b.on(JSON, false, c -> c.store.configs.get("secondary"), "secondaryConfig");
        b.on(JSON, false, c -> c.store.configs.get("updates"), "UPDATE_RECOMMENDATIONS");
    }

    private static String[] market(String code) {
        for (String[] m : MARKETS) if (m[0].equalsIgnoreCase(code)) return m;
        return null;
    }

    /** The language and market that the app asked for, else the phone's, else the defaults. */
    private static Object locale(Call c) {
        String[] market = market(c.param("mkt"));
        if (market == null) market = market(c.param("device_mktCountryCode"));
        if (market == null) market = MARKETS[0];
        String[] language = market;
        for (String asked : new String[] {c.param("device_languageCode"), c.param("lang")}) {
            for (String[] m : MARKETS) if (asked != null && asked.toLowerCase().startsWith(m[2])) language = m;
        }
        return new Xml("localeConfig").p("languageid", language[2]).p("languagename", language[3]).p("marketid", market[0])
                .p("marketname", market[1]).p("phonelang", c.param("device_languageCode")).p("phonemarket", c.param("device_mktCountryCode"));
    }

    private static Object markets() {
        Xml xml = new Xml("markets");
        for (String[] m : MARKETS) {
            xml.open("market").p("id", m[0]).p("name", m[1]).p("visibleNutrients", NUTRIENTS).p("defaultSodiumUnit", "mg")
                    .p("defaultCholesterolUnit", "mg").p("defaultPotassiumUnit", "mg").p("isweblive", true).close();
        }
        return xml;
    }

    private static Object trials(Call c) {
        List<Object> trials = new ArrayList<>();
        for (Object name : Json.array(Json.parse(c.text()))) {
            int used = c.user == null ? 0 : c.user.trialUses.getOrDefault(String.valueOf(name), 0);
            int limit = c.store.trialLimits.getOrDefault(String.valueOf(name), 0);
            trials.add(Json.of("name", name, "version", 1, "used", used, "remainingUses", Math.max(0, limit - used)));
        }
        return trials;
    }

    private static boolean acceptable(String name) {
        return name != null && name.matches(OTHERS_NAME_RULE) && FORBIDDEN.stream().noneMatch(f -> name.toLowerCase().contains(f));
    }

    private static void checkName(Store store, String name, User self) {
        if (!acceptable(name)) throw new Fail(13, "This member name is not allowed");
        User named = store.find(name);
        if (named != null && named != self) throw new Fail(12, "This member name is taken");
    }

    private static void checkCredentials(Store store, Map<String, Object> body, User self) {
        String email = (String) body.get("email"), password = (String) body.get("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(1, "Enter a valid email address");
        User owner = store.find(email);
        if (owner != null && owner != self) throw new Fail(11, "This email address is already registered");
        checkName(store, (String) body.get("memberName"), self);
        if (password == null || password.length() < 6) throw new Fail(1, "The password needs at least 6 characters");
    }

    /** Sign-up, or with skip a guest account: takes the onboarding answers. */
    private static Object register(Call c, boolean skip) {
        Map<String, Object> body = c.json();
        if (!skip) checkCredentials(c.store, body, null);
        else if (body.get("memberName") != null) checkName(c.store, (String) body.get("memberName"), null);
        User user = c.store.newUser();
        user.guest = skip;
        fill(user, body);
        return deviceLink(c.store, user);
    }

    /** A guest keeps its diary and becomes a registered account. */
    private static Object registerGuest(Call c) {
        if (!c.user.guest) throw new Fail(1, "This account is already registered");
        Map<String, Object> body = c.json();
        checkCredentials(c.store, body, c.user);
        c.user.guest = false;
        fill(c.user, body);
        return deviceLink(c.store, c.user);
    }

    private static void fill(User u, Map<String, Object> body) {
        if (body.get("email") != null) u.email = (String) body.get("email");
        if (body.get("memberName") != null) u.memberName = (String) body.get("memberName");
        if (body.get("password") != null) u.password = (String) body.get("password");
        if (body.get("firstName") != null) u.firstName = (String) body.get("firstName");
        u.gender = integer(body.get("gender"), u.gender);
        u.birthDate = integer(body.get("birthDate"), u.birthDate);
        u.goal = integer(body.get("goal"), u.goal);
        u.activityLevel = integer(body.get("activityLevel"), u.activityLevel);
        u.weightMeasure = integer(body.get("weightMeasure"), u.weightMeasure);
        u.heightMeasure = integer(body.get("heightMeasure"), u.heightMeasure);
        int today = integer(body.get("currentDate"), (int) LocalDate.now().toEpochDay());
        if (u.created == 0) u.created = today;
        if (body.get("heightCm") instanceof Number n) u.heightCm = n.doubleValue();
        if (body.get("goalWeightKg") instanceof Number n) u.goalWeightKg = n.doubleValue();
        if (body.get("currentWeightKg") instanceof Number n) {
            if (u.startWeightKg == 0) u.startWeightKg = n.doubleValue();
            u.currentWeightKg = n.doubleValue();
            u.currentWeightDateInt = today;
            u.weights.put(today, new Store.Weight(n.doubleValue(), ""));
        }
        String[] market = market((String) body.get("countryCode"));
        if (market != null) u.market = market[0];
        // The onboarding answers are the inputs of the member's calorie target, worked out here.
        if (body.get("currentWeightKg") instanceof Number w && body.get("heightCm") instanceof Number h
                && body.get("ageInYears") instanceof Number age) {
            Map<String, Object> r = u.rdiRecord;
            r.put("weightkg", w.doubleValue());
            r.put("heightcm", h.doubleValue());
            r.put("ageinyears", age.intValue());
            r.put("sex", u.gender == null ? 0 : u.gender);
            r.put("goal", u.goal == null ? 3 : u.goal);
            r.put("activitylevel", u.activityLevel == null ? 1 : u.activityLevel);
            r.put("recordeddate", today);
            u.rdi = ActivityRoutes.target(r);
        }
    }

    private static Integer integer(Object value, Integer otherwise) {
        return value instanceof Number n ? Integer.valueOf(n.intValue()) : otherwise;
    }

    /** Signs the device in: the credentials that the app stores (serverId, deviceKey, secretKey). */
    private static Object deviceLink(Store store, User user) {
        String[] keys = store.signIn(user);
        return Json.of("isLinked", !user.guest, "serverId", user.id, "deviceKey", keys[0], "secretKey", keys[1],
                "userName", user.memberName, "email", user.email);
    }

    private static Object login(Call c) {
        Map<String, Object> body = c.json();
        User user = c.store.find((String) body.get("userName"));
        // a member made by a social sign-in has no password
        if (user == null || user.guest || user.password == null || !user.password.equals(body.get("password"))) {
            throw new Fail(1, "The member name or password is wrong");
        }
        return deviceLink(c.store, user);
    }

    /**
     * Google or Facebook: the token names the user (Google's subject, Facebook's user id), so the
     * account is matched on that user, not on the token, which is new at every sign-in. A signed-in
     * caller links the sign-in to its account (a guest becomes a member with the sign-in's e-mail).
     * Signed out, the linked account signs in; else, unless the app only checks that one exists, the
     * account with the sign-in's e-mail is linked, or a new member is made from the sign-in.
     */
    private static Object link(Call c, boolean google) {
        Map<String, Object> body = c.json();
        Map<String, Object> claims = google
                ? signInClaims((String) body.get("token"), "aud", c.backend.resource("googleClientId"))
                : signInClaims((String) body.get("accessToken"), "app_id", c.backend.resource("facebook_app_id"));
        String id = (String) claims.get(google ? "sub" : "user_id"), email = (String) claims.get("email");
        if (id == null || !google && !id.equals(body.get("fbUserID"))) throw new Fail(3, "This sign-in names no user");
        User linked = null;
        for (User u : c.store.users.values()) {
            if (id.equals(google ? u.googleId : u.facebookId)) linked = u;
        }
        User user = c.user != null ? c.user : linked;
        if (linked != null && linked != user) throw new Fail(3, "This sign-in is linked to another account");
        if (user == null && Boolean.TRUE.equals(body.get("checkUserExists"))) {
            throw new Fail(31, (email == null ? "" : email) + "|0|0");
        }
        if (user == null) user = c.store.find(email);
        if (user == null) user = c.store.newUser();
        if (user.memberName == null) user.memberName = suggestions(c.store, email, 1).get(0);
        if (user.email == null && c.store.find(email) == null) user.email = email;
        if (user.firstName == null) user.firstName = (String) claims.get("name");
        if (user.created == 0) user.created = (int) LocalDate.now().toEpochDay();
        user.guest = false;
        if (google) user.googleId = id;
        else user.facebookId = id;
        return deviceLink(c.store, user);
    }

    /**
     * The claims of a token that a sign-in stand-in made (stubs/lib: Google's SignInHubActivity,
     * Facebook's FacebookActivity) for this app: base64url header and claims and their HMAC-SHA256
     * under the stand-ins' key, which this server checks in place of Google's certificates and
     * Facebook's token check; not expired, and made for the app's client or app id.
     */
    private static Map<String, Object> signInClaims(String token, String audienceClaim, String audience) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_IN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (parts.length == 3 && MessageDigest.isEqual(signature, Base64.getUrlDecoder().decode(parts[2]))) {
                Map<String, Object> claims = Json.object(Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)));
                if (audience.equals(claims.get(audienceClaim)) && claims.get("exp") instanceof Number exp
                        && exp.longValue() > System.currentTimeMillis() / 1000) return claims;
            }
        } catch (Exception e) {
            // a token of another form is refused below
        }
        throw new Fail(3, "This sign-in can't be checked");
    }

    /**
     * Makes a reset code; this server has no mail, so it prints the reset link, on the account host that the app's
     * StartupActivity opens, with the code, the e-mail and its expiry (seconds since the epoch, a day on).
     */
    private static Object forgotPassword(Call c) {
        User user = c.store.find((String) c.json().get("userIdentifier"));
        if (user != null && !user.guest) {
            String code = UUID.randomUUID().toString();
            c.store.resetCodes.put(code, user.id);
            long expiry = Instant.now().plus(Duration.ofDays(1)).getEpochSecond();
            System.out.println("Password reset for " + user.email + ": https://account.nutrition.example/reset-password?code=" + code
                    + "&email=" + URLEncoder.encode(user.email, StandardCharsets.UTF_8) + "&expirydateutc=" + expiry);
        }
        return "OK";
    }

    private static Object resetPassword(Call c) {
        Map<String, Object> body = c.json();
        String password = (String) body.get("password");
        if (password == null || password.length() < 6) throw new Fail(1, "The password needs at least 6 characters");
        Long id = c.store.resetCodes.remove(String.valueOf(body.get("code")));
        User user = id == null ? null : c.store.users.get(id);
        if (user == null) throw new Fail(1, "This reset link is no longer valid");
        user.password = password;
        return "OK";
    }

    /** Free member names like the input (an email address or a name). */
    private static List<String> suggestions(Store store, String input, int count) {
        String base = input == null ? "" : input.split("@")[0].replaceAll("[^\\p{L}0-9_]", "");
        if (base.length() < 4) base = base + "member";
        base = base.substring(0, Math.min(base.length(), 25));
        List<String> names = new ArrayList<>();
        for (int i = 0; names.size() < count && i < 1000; i++) {
            String name = i == 0 ? base : base + i;
            if (acceptable(name) && store.find(name) == null) names.add(name);
        }
        return names;
    }

    private static Object account(Call c) {
        User u = c.user;
        String image = u.imageGuid == null ? null : c.origin() + c.backend.base(JSON) + "uploads/" + u.imageGuid;
        Xml xml = new Xml("account").p("isLinked", !u.guest).p("weightMeasure", u.weightMeasure == 0 ? "Kg" : "Lb")
                .p("heightMeasure", u.heightMeasure == 0 ? "Cm" : "Inch").p("currentWeightKg", u.currentWeightKg)
                .p("startWeightKg", u.startWeightKg).p("goalWeightKg", u.goalWeightKg).p("heightCm", u.heightCm)
                .p("currentWeightDateInt", u.currentWeightDateInt).p("name", u.memberName).p("email", u.email)
                .p("market", u.market).p("userimageurl", image);
        // The account carries the recent weigh-ins (the last three months, the span the older app's weight page
        // asked for); showAll sends the whole history. Newest first: the weight page reads the first as the latest.
        NavigableMap<Integer, Store.Weight> weights = "true".equals(c.param("showAll")) ? u.weights
                : u.weights.tailMap((int) LocalDate.now().minusMonths(3).toEpochDay(), true);
        weights.descendingMap().forEach((date, w) -> xml.open("weightrecord").p("weightkg", w.kg()).p("dateint", date).p("note", w.note()).close());
        return xml;
    }

    static Map<String, Object> settings(User u) {
        return Json.of("guid", u.settingsGuid, "headings", u.headings, "appSubscription", Json.of("isPremium", u.premium),
                "customerResearchOptIn", u.customerResearchOptIn, "marketingAttributeTracking", u.marketingTracking,
                "userConsents", u.consents, "streakType", u.streakType);
    }

    /** Replaces the headings of the meal types sent ({heading, enabled, type}), keeps the others. */
    private static Object saveHeadings(User u, List<Object> headings) {
        List<Object> kept = new ArrayList<>(u.headings);
        for (Object heading : headings) {
            Object type = Json.object(heading).get("type");
            kept.removeIf(h -> String.valueOf(Json.object(h).get("type")).equals(String.valueOf(type)));
            kept.add(heading);
        }
        u.headings = kept;
        return Json.of("guid", u.settingsChanged());
    }

    private static Object attributes(Call c) {
        User u = c.user;
        return Json.of("date_of_birth", u.birthDate == null ? null : LocalDate.ofEpochDay(u.birthDate).toString(),
                "gender", u.gender == null ? null : u.gender == 0 ? "Female" : "Male", "user_name", u.memberName,
                "first_name", u.firstName, "email_address", u.email, "weight_kg_current", u.currentWeightKg,
                "weight_kg_goal", u.goalWeightKg, "weight_unit", u.weightMeasure == 0 ? "kg" : "lb",
                "height_unit", u.heightMeasure == 0 ? "cm" : "inch", "height_cm", u.heightCm, "calculated_rdi", u.rdi,
                "activity_level", u.activityLevel == null ? null : String.valueOf(u.activityLevel),
                "diet_goal", u.goal == null ? null : String.valueOf(u.goal),
                "account_created_date", LocalDate.ofEpochDay(u.created).toString());
    }
}
