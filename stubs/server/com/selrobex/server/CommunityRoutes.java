package com.selrobex.server;

import static com.selrobex.server.Backend.Kind.JSON;
import static com.selrobex.server.Backend.Kind.TEXT;
import static com.selrobex.server.Backend.Kind.XML;

import com.selrobex.server.Backend.Call;
import com.selrobex.server.Backend.Fail;
import com.selrobex.server.Backend.Handler;
import com.selrobex.server.Backend.Xml;
import com.selrobex.server.Store.FeedItem;
import com.selrobex.server.Store.User;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement backend (stubs/server): the community: the news feed of
 * members' weigh-ins and journal notes with their comments and supports, notifications of them,
 * the app's push settings, blocking, and the token that the app's messaging SDK signs in with.
 */
final class CommunityRoutes {
    private CommunityRoutes() {}

    static void register(Backend b) {
        b.on(XML, true, CommunityRoutes::feed, "newsFeed");
        Map<String, Handler> actions = b.actions(TEXT, true, "newsFeedAction");
        actions.put("support", c -> {
            item(c).supporters.put(c.user.id, Json.of("id", c.store.newEntryId(), "utcdate", utcNow(), "userid", c.user.id,
                    "username", c.user.memberName));
            return "OK";
        });
        actions.put("comment", c -> {
            FeedItem item = item(c);
            if (item.userId != c.user.id && !c.store.users.get(item.userId).allowComments) throw new Fail(403, 1, "This member doesn't allow comments");
            long id = c.store.newEntryId();
            item.comments.put(id, Json.of("id", id, "userid", c.user.id, "username", c.user.memberName, "utcdate", utcNow(),
                    "journalentrycomment", c.param("comment")));
            return "SUCCESS:" + id;
        });
        actions.put("report", c -> {
            c.store.log("report", Json.of("item", item(c).id, "by", c.user.id, "reason", c.param("aid")));
            return "OK";
        });
        actions.put("deleteComment", c -> {
            long id = c.intParam("id", 0);
            for (FeedItem item : c.store.feed.values()) {
                Map<String, Object> comment = item.comments.get(id);
                if (comment != null && (item.userId == c.user.id || comment.get("userid").equals(c.user.id))) {
                    item.comments.remove(id);
                    return "OK";
                }
            }
            throw new Fail(404, 0, "No comment " + id);
        });
        b.on(XML, true, CommunityRoutes::notifications, "v4");
        b.on(XML, false, c -> new Xml("pushSettings").all(Json.object(c.store.configs.get("push"))), "pushSettingsPath");
        b.on(JSON, true, c -> {
            User blocked = c.store.users.get((long) FoodRoutes.integer(c.json().get("blockUserId"), 0));
            if (blocked == null) throw new Fail(404, 0, "No such member");
            c.user.blocked.add(blocked.id);
            c.user.blocksGuid = UUID.randomUUID().toString();
            return Json.of("guid", c.user.blocksGuid);
        }, "postAddUserBlock");
        b.on(JSON, true, c -> Json.of("guid", c.user.blocksGuid, "blockedUsers", List.copyOf(c.user.blocked)), "getGetUserBlocks");
        b.on(JSON, true, c -> Json.of("blockingUsers", c.store.users.values().stream().filter(u -> u.blocked.contains(c.user.id)).map(u -> u.id).toList()),
                "getGetBlockingUsersPage");
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        b.on(JSON, true, c -> Json.of("token", jwt(secret, c.user)), "ITERABLE_JWT");
    }

    /** Posts a member's weigh-in (type 1, unless they share no weight) or journal note (type 2) to the feed. */
    static void post(Store store, User u, int typeId, Map<String, Object> fields) {
        if (typeId == 1 && u.shareWeight == 2 || typeId == 2 && String.valueOf(fields.get("journalentrytext")).isBlank()) return;
        long id = store.newEntryId();
        fields.put("utcdate", utcNow());
        store.feed.put(id, new FeedItem(id, u.id, typeId, fields));
    }

    /** Now in UTC, in the form the app reads dates of the feed and notifications (seven digits, which it reads as milliseconds). */
    static String utcNow() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.'0000'SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    private static FeedItem item(Call c) {
        FeedItem item = c.store.feed.get((long) c.intParam("id", 0));
        if (item == null || hidden(c.store, c.user, item)) throw new Fail(404, 0, "No feed item " + c.param("id"));
        return item;
    }

    /** Items, comments and supports of members that the caller blocked, or that blocked the caller, are hidden. */
    private static boolean hidden(Store store, User me, FeedItem item) {
        return hidden(store, me, item.userId);
    }

    private static boolean hidden(Store store, User me, Object userId) {
        User owner = store.users.get(userId);
        return owner == null || me.blocked.contains(owner.id) || owner.blocked.contains(me.id);
    }

    private static String name(Store store, long id) {
        User u = store.users.get(id);
        return u == null ? "" : u.memberName;
    }

    /** A member's picture: the one they uploaded, else their default avatar's address (no file there: the app shows none). */
    private static String avatar(Call c, User u) {
        return c.origin() + c.backend.base(JSON) + "uploads/" + (u.imageGuid != null ? u.imageGuid : "avatar-" + u.id + ".jpg");
    }

    /** The newest 50 items that the caller may see, older than mid when mid is given, but for those the app names in pids (those it has, or that the member reported). */
    private static Object feed(Call c) {
        long mid = c.intParam("mid", 0);
        List<String> pids = List.of(String.valueOf(c.param("pids")).split(","));
        Xml xml = new Xml("newsfeed").p("userid", c.user.id).p("weightMeasure", c.user.weightMeasure == 0 ? "Kg" : "Lb");
        List<FeedItem> items = new ArrayList<>(c.store.feed.values());
        Collections.reverse(items);
        items.stream().filter(i -> (mid == 0 || i.id < mid) && !pids.contains(String.valueOf(i.id)) && !hidden(c.store, c.user, i)).limit(50).forEach(i -> {
            xml.open("feeditem").p("id", i.id).p("toitemid", i.id).p("typeid", i.typeId).p("userid", i.userId).p("username", name(c.store, i.userId))
                    .p("userimageurl", avatar(c, c.store.users.get(i.userId)))
                    .all(i.fields).p("commentcount", i.comments.size()).p("journalcommentsallowed", c.store.users.get(i.userId).allowComments)
                    .p("supportcount", i.supporters.size()).p("issupported", i.supporters.containsKey(c.user.id)).p("hash", i.comments.size() + "-" + i.supporters.size());
            for (Map<String, Object> comment : i.comments.values()) {
                if (hidden(c.store, c.user, comment.get("userid"))) continue;
                xml.open("feeditemcomment").all(comment).p("userimageurl", avatar(c, c.store.users.get(comment.get("userid")))).close();
            }
            for (Map<String, Object> support : i.supporters.values()) if (!hidden(c.store, c.user, support.get("userid"))) xml.open("feeditemsupporter").all(support).close();
            xml.close();
        });
        return xml;
    }

    /** New comments on (maxid2) and supports of (maxid3) the caller's items, newer than the ids the app has; none of hidden members, as in the feed. */
    private static Object notifications(Call c) {
        Xml xml = new Xml("notifications").open("notification1").p("maxid", 0).close();
        String[][] kinds = {{"notification2", "maxid2", "feeditemcomment"}, {"notification3", "maxid3", "feeditemsupporter"}};
        for (String[] kind : kinds) {
            long seen = c.intParam(kind[1], 0), max = seen;
            xml.open(kind[0]);
            for (FeedItem i : c.store.feed.values()) {
                if (i.userId != c.user.id) continue;
                for (Map<String, Object> event : (kind[2].equals("feeditemcomment") ? i.comments : i.supporters).values()) {
                    long id = (Long) event.get("id");
                    if (id <= seen || event.get("userid").equals(c.user.id) || hidden(c.store, c.user, event.get("userid"))) continue;
                    max = Math.max(max, id);
                    // The event names the member who commented or supported: a comment's title reads their name.
                    xml.open("event").p("id", id).p("toitemid", i.id).p("utcdate", event.get("utcdate")).p("userid", event.get("userid"))
                            .p("username", event.get("username")).open(kind[2]).all(event).close().close();
                }
            }
            xml.p("maxid", max).close();
        }
        return xml;
    }

    /** A JSON web token for the member, signed with this server's own key (HS256). */
    private static String jwt(byte[] secret, User u) throws Exception {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        long now = Instant.now().getEpochSecond();
        String header = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> claims = new LinkedHashMap<>(Json.of("userId", String.valueOf(u.id), "iat", now, "exp", now + 3600));
        if (u.email != null) claims.put("email", u.email);
        String body = header + "." + base64.encodeToString(Json.write(claims).getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return body + "." + base64.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.US_ASCII)));
    }
}
