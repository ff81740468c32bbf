// Backend replacement of the app's server (a stand-in, in-memory): people's endpoints (profiles with the
// viewer's relation, follows, fans, user search, blacklist, reminders).
package com.tornelix.social3d.server;

import static com.tornelix.social3d.server.BackendServer.integer;
import static com.tornelix.social3d.server.BackendServer.now;
import static com.tornelix.social3d.server.BackendServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornelix.social3d.server.BackendServer.Answer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables: "follows" {user_id follows user2_id}, "blacklist" {user_id blacklisted user2_id}, "reminds"
 * {uid gets it, action, link_id made it, parent_id the note, content, create_time}. Lists are newest
 * first, 10 a page unless pageSize says otherwise (page 1 when none is asked; follows and fans: all).
 */
public class PeopleApi {
    static final int PAGE_SIZE = 10;
    private static final Pattern MENTION = Pattern.compile("@([^\\s@]+)");

    private final Store store;

    public PeopleApi(BackendServer server) {
        this.store = server.store();
        server.route("/api/follow", this::follow);
        server.route("/api/getFollow", d -> relationList(d, true));
        server.route("/api/getFans", d -> relationList(d, false));
        server.route("/api/addBlacklist", this::addBlacklist);
        server.route("/api/delBlacklist", this::delBlacklist);
        server.route("/api/getRemindList", this::getRemindList);
    }

    // ---- for the other areas' endpoints ----

    /**
     * Records a reminder for user uid that user fromUid made: action 1 follow, 2 like, 3 comment,
     * 4 forward, 5 mention, 9 reply (6, 7, 8 are notices, fromUid 0); noteId is the note it is about
     * (0 for none), content the text it quotes. Nobody is reminded of their own doing.
     */
    public static void remind(Store store, int uid, int action, int fromUid, int noteId, String content) {
        if (uid == fromUid || store.user(uid) == null) return;
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("action", action);
        row.addProperty("link_id", fromUid);
        row.addProperty("parent_id", noteId);
        row.addProperty("content", content == null ? "" : content);
        row.addProperty("create_time", now());
        store.insert("reminds", row);
    }

    /** Reminds (action 5) each user whose name the text mentions as "@name". */
    public static void remindMentions(Store store, int fromUid, int noteId, String text) {
        remindMentions(store, 5, fromUid, noteId, text);
    }

    /** Reminds each user whose name the text mentions as "@name", with the action (5 mention, 9 reply). */
    public static void remindMentions(Store store, int action, int fromUid, int noteId, String text) {
        if (text == null) return;
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            Integer uid = store.userIdBy("username", m.group(1));
            if (uid != null) remind(store, uid, action, fromUid, noteId, text);
        }
    }

    /**
     * A copy of the user's profile with counts (notes, follows, fans) and, for a viewer (null for
     * none), is_follow (the viewer follows them), is_mutual (and they the viewer) and is_blacklist
     * (the viewer blacklisted them).
     */
    public static JsonObject withRelation(Store store, JsonObject user, Integer viewer) {
        int id = user.get("id").getAsInt();
        user.addProperty("notes", store.find("notes", r -> intOf(r, "user_id") == id).size());
        user.addProperty("follows", store.find("follows", r -> intOf(r, "user_id") == id).size());
        user.addProperty("fans", store.find("follows", r -> intOf(r, "user2_id") == id).size());
        boolean follows = viewer != null && isFollowing(store, viewer, id);
        user.addProperty("is_follow", follows ? 1 : 0);
        user.addProperty("is_mutual", follows && isFollowing(store, id, viewer) ? 1 : 0);
        user.addProperty("is_blacklist", viewer != null && isBlacklisted(store, viewer, id) ? 1 : 0);
        return user;
    }

    /** Users by name (type 2 of api/search): those whose name holds key, or with no key the recommended ones. */
    public static Answer searchUsers(Store store, JsonObject d) {
        String key = str(d, "key");
        Integer viewer = integer(d, "uid");
        List<JsonObject> found = new ArrayList<>();
        for (int id : store.userIds()) {
            JsonObject user = store.user(id);
            if (key == null ? intOf(user, "is_recommend") == 1 && (viewer == null || id != viewer)
                    : user.get("username").getAsString().toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                found.add(user);
            }
        }
        return Answer.ok("ok", page(found, integer(d, "page"), integer(d, "pageSize")).stream()
                .map(user -> withRelation(store, user, viewer)).toArray());
    }

    // ---- endpoints ----

    private Answer follow(JsonObject d) {
        Integer uid = integer(d, "uid"), other = integer(d, "user2_id"), type = integer(d, "type");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        if (other == null || store.user(other) == null) return Answer.fail("用户不存在");
        if (type == null || (type != 1 && type != 2)) return Answer.fail("参数错误");
        if (type == 2) {
            store.delete("follows", r -> intOf(r, "user_id") == uid && intOf(r, "user2_id") == other);
            return Answer.ok("取消关注成功");
        }
        if (uid.equals(other)) return Answer.fail("不能关注自己");
        if (isBlacklisted(store, uid, other)) return Answer.fail("请先将对方移出黑名单");
        if (isBlacklisted(store, other, uid)) return Answer.fail("对方已将你拉黑");
        if (!isFollowing(store, uid, other)) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", uid);
            row.addProperty("user2_id", other);
            store.insert("follows", row);
            remind(store, other, 1, uid, 0, "");
        }
        return Answer.ok("关注成功");
    }

    /** api/getFollow or api/getFans of user_id (or of uid, the viewer, when there is none). */
    private Answer relationList(JsonObject d, boolean follows) {
        Integer viewer = integer(d, "uid");
        Integer owner = integer(d, "user_id");
        if (owner == null) owner = viewer;
        if (owner == null || store.user(owner) == null) return Answer.fail("用户不存在");
        int of = owner;
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject row : store.find("follows", r -> intOf(r, follows ? "user_id" : "user2_id") == of)) {
            JsonObject user = store.user(intOf(row, follows ? "user2_id" : "user_id"));
            if (user != null) users.add(withRelation(store, user, viewer));
        }
        Collections.reverse(users);
        Integer page = integer(d, "page");
        return Answer.ok("ok", (page == null ? users : page(users, page, integer(d, "pageSize"))).toArray());
    }

    private Answer addBlacklist(JsonObject d) {
        Integer uid = integer(d, "uid"), other = integer(d, "user2_id");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        if (other == null || store.user(other) == null) return Answer.fail("用户不存在");
        if (uid.equals(other)) return Answer.fail("不能将自己拉黑");
        if (!isBlacklisted(store, uid, other)) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", uid);
            row.addProperty("user2_id", other);
            store.insert("blacklist", row);
        }
        return Answer.ok("已拉黑");
    }

    private Answer delBlacklist(JsonObject d) {
        Integer uid = integer(d, "uid"), other = integer(d, "user2_id");
        if (uid == null || other == null) return Answer.fail("参数错误");
        int removed = store.delete("blacklist", r -> intOf(r, "user_id") == uid && intOf(r, "user2_id") == other);
        return removed > 0 ? Answer.ok("已移出黑名单") : Answer.fail("对方不在黑名单中");
    }

    private Answer getRemindList(JsonObject d) {
        Integer uid = integer(d, "uid");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        List<JsonObject> reminds = new ArrayList<>();
        for (JsonObject row : store.find("reminds", r -> intOf(r, "uid") == uid)) {
            JsonObject remind = row.deepCopy();
            JsonObject maker = store.user(intOf(row, "link_id"));
            remind.addProperty("username", maker == null ? "" : maker.get("username").getAsString());
            remind.add("avatar", maker == null ? null : maker.get("avatar"));
            JsonObject note = intOf(row, "parent_id") > 0 ? store.get("notes", intOf(row, "parent_id")) : null;
            remind.addProperty("notes_status", note == null && intOf(row, "parent_id") > 0 ? 1 : 0);
            if (note != null) {
                for (String key : new String[]{"domain", "path", "orientation"}) remind.add(key, note.get(key));
            }
            reminds.add(remind);
        }
        Collections.reverse(reminds);
        return Answer.ok("ok", page(reminds, integer(d, "page"), integer(d, "pageSize")).toArray());
    }

    // ---- helpers ----

    static boolean isFollowing(Store store, int uid, int other) {
        return !store.find("follows", r -> intOf(r, "user_id") == uid && intOf(r, "user2_id") == other).isEmpty();
    }

    static boolean isBlacklisted(Store store, int uid, int other) {
        return !store.find("blacklist", r -> intOf(r, "user_id") == uid && intOf(r, "user2_id") == other).isEmpty();
    }

    static int intOf(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** Page page (1 when null) of the list, pageSize a page (10 when null or below 1). */
    static <T> List<T> page(List<T> all, Integer page, Integer pageSize) {
        int size = pageSize == null || pageSize < 1 ? PAGE_SIZE : pageSize;
        int from = Math.max((page == null ? 1 : page) - 1, 0) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(from + size, all.size()));
    }
}
