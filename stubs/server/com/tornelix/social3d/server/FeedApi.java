// Backend replacement of the app's server (a stand-in, in-memory): the feed's endpoints (notes, likes,
// collections, reports, visibility, deletion and the share config).
package com.tornelix.social3d.server;

import static com.tornelix.social3d.server.BackendServer.integer;
import static com.tornelix.social3d.server.BackendServer.now;
import static com.tornelix.social3d.server.BackendServer.str;
import static com.tornelix.social3d.server.PeopleApi.intOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornelix.social3d.server.BackendServer.Answer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tables: "notes" {user_id, content, create_time, likes, location, right (1 only the author, 2 friends,
 * 3 everyone), orientation, domain, path (its folder of files: data.vrp, N.jpg), coverimg, video_frames,
 * video_frame_rate, is_recommend, parent_id, label_recommend}, "favours" and "gallery" {user_id, notes_id},
 * "reports" {user_id, type (1 user, 2 note), link_id, content, create_time}, "config" {app_name,
 * share_title}; the comments of a note are the rows of "comments" with its notes_id. Lists are newest
 * first, 10 a page.
 */
public class FeedApi {
    private final Store store;

    public FeedApi(BackendServer server) {
        this.store = server.store();
        server.route("/api/getHomeList", d -> notes(d, null));
        server.route("/api/getNoteList", this::getNoteList);
        server.route("/api/favour", d -> mark(d, "favours"));
        server.route("/api/modes_add", d -> mark(d, "gallery"));
        server.route("/api/report", this::report);
        server.route("/api/updateNotes", this::updateNotes);
        server.route("/api/delNotes", this::delNotes);
        server.route("/api/getConfig", d -> Answer.ok("ok", store.find("config", r -> true).toArray()));
    }

    // ---- for the other areas' endpoints ----

    /** Gives the notes that have no domain (the seed's) the address the server serves their files from. */
    public static void serveFilesFrom(Store store, String baseUrl) {
        for (JsonObject note : store.find("notes", r -> !r.has("domain"))) {
            note.addProperty("domain", baseUrl);
        }
    }

    /** Whether the viewer (null for none) may see the note: the author, everyone, or friends (mutual follows). */
    public static boolean visible(Store store, JsonObject note, Integer viewer) {
        int author = intOf(note, "user_id");
        int right = intOf(note, "right");
        return right == 3 || viewer != null && (viewer == author || right == 2
                && PeopleApi.isFollowing(store, viewer, author) && PeopleApi.isFollowing(store, author, viewer));
    }

    /** A copy of the note as the app reads it, with its author, counts and the viewer's like and collection. */
    public static JsonObject note(Store store, JsonObject row, Integer viewer) {
        JsonObject note = row.deepCopy();
        int id = intOf(row, "id");
        JsonObject author = store.user(intOf(row, "user_id"));
        note.add("username", author == null ? null : author.get("username"));
        note.add("avatar", author == null ? null : author.get("avatar"));
        note.addProperty("is_recommend_user", author == null ? 0 : intOf(author, "is_recommend"));
        note.addProperty("isfavoured", viewer != null && marked(store, "favours", viewer, id) ? 1 : 0);
        note.addProperty("is_gallery", viewer != null && marked(store, "gallery", viewer, id) ? 1 : 0);
        List<JsonObject> comments = store.find("comments", r -> intOf(r, "notes_id") == id);
        note.addProperty("comments", comments.size());
        JsonArray preview = new JsonArray();
        for (int i = comments.size() - 1; i >= 0 && preview.size() < 2; i--) {
            preview.add(withWriter(store, comments.get(i)));
        }
        note.add("comment_list", preview);
        return note;
    }

    /** A copy of the row (a comment, an upload) with its writer's (user_id's) username and avatar. */
    static JsonObject withWriter(Store store, JsonObject row) {
        JsonObject copy = row.deepCopy();
        JsonObject writer = store.user(intOf(row, "user_id"));
        if (writer != null) {
            copy.add("username", writer.get("username"));
            copy.add("avatar", writer.get("avatar"));
        }
        return copy;
    }

    /** The page of the rows (in store order) that the viewer may see, newest first, as the app reads them. */
    public static Object[] page(Store store, List<JsonObject> rows, Integer viewer, Integer page) {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject row : rows) {
            if (visible(store, row, viewer)) shown.add(row);
        }
        Collections.reverse(shown);
        return PeopleApi.page(shown, page, null).stream().map(row -> note(store, row, viewer)).toArray();
    }

    // ---- endpoints ----

    /** The notes of the rows the filter keeps (all with none), seen by uid. */
    private Answer notes(JsonObject d, java.util.function.Predicate<JsonObject> where) {
        return Answer.ok("ok", page(store, store.find("notes", where == null ? r -> true : where), integer(d, "uid"), integer(d, "page")));
    }

    /** By ids ("1,2,3"), or the notes of otherUid seen by uid, or with no otherUid the notes of uid. */
    private Answer getNoteList(JsonObject d) {
        String ids = str(d, "ids");
        if (ids != null) {
            List<String> wanted = Arrays.asList(ids.replace(" ", "").split(","));
            return notes(d, r -> wanted.contains(String.valueOf(intOf(r, "id"))));
        }
        Integer owner = integer(d, "otherUid");
        if (owner == null) owner = integer(d, "uid");
        if (owner == null) return Answer.fail("用户不存在");
        int of = owner;
        return notes(d, r -> intOf(r, "user_id") == of);
    }

    /** Like (table "favours") or collect ("gallery"): type 1 adds, 2 takes away; a like counts in the note's likes. */
    private Answer mark(JsonObject d, String table) {
        Integer uid = integer(d, "uid"), noteId = integer(d, "notes_id"), type = integer(d, "type");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        JsonObject note = noteId == null ? null : store.get("notes", noteId);
        if (note == null || !visible(store, note, uid)) return Answer.fail("动态不存在");
        if (type == null || (type != 1 && type != 2)) return Answer.fail("参数错误");
        boolean was = marked(store, table, uid, noteId);
        if (type == 1 && !was) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", uid);
            row.addProperty("notes_id", noteId);
            store.insert(table, row);
        } else if (type == 2 && was) {
            store.delete(table, r -> intOf(r, "user_id") == uid && intOf(r, "notes_id") == noteId);
        } else {
            return Answer.ok("ok");
        }
        if (table.equals("favours")) {
            synchronized (store) {
                note.addProperty("likes", intOf(note, "likes") + (type == 1 ? 1 : -1));
            }
            if (type == 1) PeopleApi.remind(store, intOf(note, "user_id"), 2, uid, noteId, "");
        }
        return Answer.ok("ok");
    }

    private Answer report(JsonObject d) {
        Integer uid = integer(d, "uid"), type = integer(d, "type"), linkId = integer(d, "link_id");
        String content = str(d, "content");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        if (type == null || linkId == null || content == null) return Answer.fail("参数错误");
        if (type == 2 ? store.get("notes", linkId) == null : store.user(linkId) == null) return Answer.fail("举报对象不存在");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", uid);
        row.addProperty("type", type);
        row.addProperty("link_id", linkId);
        row.addProperty("content", content);
        row.addProperty("create_time", now());
        store.insert("reports", row);
        return Answer.ok("举报成功");
    }

    private Answer updateNotes(JsonObject d) {
        Integer right = integer(d, "right");
        JsonObject note = ownNote(d);
        if (note == null) return Answer.fail("只能修改自己的动态");
        if (right == null || right < 1 || right > 3) return Answer.fail("参数错误");
        synchronized (store) {
            note.addProperty("right", right);
        }
        return Answer.ok("修改成功");
    }

    private Answer delNotes(JsonObject d) {
        JsonObject note = ownNote(d);
        if (note == null) return Answer.fail("只能删除自己的动态");
        int id = intOf(note, "id");
        store.delete("notes", r -> intOf(r, "id") == id);
        for (String table : new String[]{"favours", "gallery", "comments"}) {
            store.delete(table, r -> intOf(r, "notes_id") == id);
        }
        return Answer.ok("删除成功");
    }

    // ---- helpers ----

    /** The note "id" if its author is "uid", else null. */
    private JsonObject ownNote(JsonObject d) {
        Integer uid = integer(d, "uid"), id = integer(d, "id");
        JsonObject note = id == null ? null : store.get("notes", id);
        return note != null && uid != null && intOf(note, "user_id") == uid ? note : null;
    }

    private static boolean marked(Store store, String table, int uid, int noteId) {
        return !store.find(table, r -> intOf(r, "user_id") == uid && intOf(r, "notes_id") == noteId).isEmpty();
    }
}
