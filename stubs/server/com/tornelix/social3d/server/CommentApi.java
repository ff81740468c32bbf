// Backend replacement of the app's server (a stand-in, in-memory): a note's comments.
package com.tornelix.social3d.server;

import static com.tornelix.social3d.server.BackendServer.integer;
import static com.tornelix.social3d.server.BackendServer.now;
import static com.tornelix.social3d.server.BackendServer.str;
import static com.tornelix.social3d.server.PeopleApi.intOf;

import com.google.gson.JsonObject;
import com.tornelix.social3d.server.BackendServer.Answer;

import java.util.Collections;
import java.util.List;

/**
 * Table "comments" {user_id, notes_id, content, create_time}. A comment reminds the note's author
 * (action 3) and each "@name" it names (a reply, action 9). Lists are newest first, 10 a page.
 */
public class CommentApi {
    private final Store store;

    public CommentApi(BackendServer server) {
        this.store = server.store();
        server.route("/api/notes_comment", this::comment);
        server.route("/api/getNoteComment", this::comments);
        server.route("/api/delNoteComment", this::delete);
    }

    private Answer comment(JsonObject d) {
        Integer uid = integer(d, "uid"), noteId = integer(d, "notes_id");
        String content = str(d, "content");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        JsonObject note = noteId == null ? null : store.get("notes", noteId);
        if (note == null || !FeedApi.visible(store, note, uid)) return Answer.fail("动态不存在");
        if (content == null) return Answer.fail("评论信息不能为空");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", uid);
        row.addProperty("notes_id", noteId);
        row.addProperty("content", content);
        row.addProperty("create_time", now());
        JsonObject saved = store.insert("comments", row);
        PeopleApi.remind(store, intOf(note, "user_id"), 3, uid, noteId, content);
        PeopleApi.remindMentions(store, 9, uid, noteId, content);
        return Answer.ok("评论成功", saved);
    }

    private Answer comments(JsonObject d) {
        Integer noteId = integer(d, "notes_id"), page = integer(d, "page");
        if (noteId == null || store.get("notes", noteId) == null) return Answer.fail("动态不存在");
        List<JsonObject> all = store.find("comments", r -> intOf(r, "notes_id") == noteId);
        Collections.reverse(all);
        return Answer.ok("ok", PeopleApi.page(all, page, null).stream()
                .map(r -> FeedApi.withWriter(store, r)).toArray());
    }

    /** Only the comment's writer may delete it. */
    private Answer delete(JsonObject d) {
        Integer uid = integer(d, "uid"), id = integer(d, "id");
        JsonObject comment = id == null ? null : store.get("comments", id);
        if (comment == null) return Answer.fail("评论不存在");
        if (uid == null || intOf(comment, "user_id") != uid) return Answer.fail("只能删除自己的评论");
        store.delete("comments", r -> intOf(r, "id") == id);
        return Answer.ok("删除成功");
    }
}
