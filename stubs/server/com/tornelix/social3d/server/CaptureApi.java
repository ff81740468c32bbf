// Backend replacement of the app's server (a stand-in, in-memory): the capture's endpoints (the upload
// of a capture's files, publishing a note, the upload log and the user's repository of uploads).
package com.tornelix.social3d.server;

import static com.tornelix.social3d.server.BackendServer.integer;
import static com.tornelix.social3d.server.BackendServer.now;
import static com.tornelix.social3d.server.BackendServer.str;
import static com.tornelix.social3d.server.PeopleApi.intOf;

import com.google.gson.JsonObject;
import com.tornelix.social3d.server.BackendServer.Answer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Tables: "modes" {user_id, domain, path, create_time} (one upload: its folder of files, served by URL),
 * "videologs" {user_id, path, video_frames, video_frame_rate, version, system, network, size}; a published
 * note is a row of the feed's "notes".
 */
public class CaptureApi {
    private final BackendServer server;
    private final Store store;

    public CaptureApi(BackendServer server) {
        this.server = server;
        this.store = server.store();
        server.routeFiles("/", this::upload);
        server.route("/api/publish", this::publish);
        server.route("/api/videolog", this::videolog);
        server.route("/api/getModesList", this::getModesList);
    }

    /**
     * The upload "/": part "data" {uid, path}, file parts "h264" (data.vrp, required) and "json"
     * (data.json, optional). The files go to the folder path, served by URL; answers the mode id.
     */
    private Answer upload(JsonObject d, Map<String, byte[]> files) throws IOException {
        Integer uid = integer(d, "uid");
        String path = str(d, "path");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        if (files.get("h264") == null) return Answer.fail("上传文件丢失");
        Path root = BackendServer.filesRoot(), folder = path == null ? null : BackendServer.servedPath(path);
        if (folder == null || folder.equals(root)) return Answer.fail("参数错误");
        Files.createDirectories(folder);
        Files.write(folder.resolve("data.vrp"), files.get("h264"));
        if (files.get("json") != null) {
            Files.write(folder.resolve("data.json"), files.get("json"));
        }
        JsonObject mode = new JsonObject();
        mode.addProperty("user_id", uid);
        mode.addProperty("domain", server.baseUrl());
        mode.addProperty("path", root.relativize(folder).toString().replace('\\', '/') + "/");
        mode.addProperty("create_time", now());
        mode = store.insert("modes", mode);
        JsonObject answer = new JsonObject();
        answer.addProperty("mode_id", String.valueOf(intOf(mode, "id")));
        return Answer.ok("上传成功", answer);
    }

    /**
     * A new note of uid from its upload mode_id; answers the note.
     */
    private Answer publish(JsonObject d) {
        Integer uid = integer(d, "uid"), modeId = integer(d, "mode_id");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        Integer right = integer(d, "right");
        JsonObject mode = modeId == null ? null : store.get("modes", modeId);
        if (mode == null || intOf(mode, "user_id") != uid) return Answer.fail("模型不存在");
        Integer frames = integer(d, "video_frames"), rate = integer(d, "video_frame_rate");
        JsonObject note = new JsonObject();
        note.addProperty("user_id", uid);
        note.addProperty("content", str(d, "content") == null ? "" : str(d, "content"));
        note.addProperty("create_time", now());
        note.addProperty("likes", 0);
        note.addProperty("right", right == null || right < 1 || right > 3 ? 3 : right);
        note.addProperty("is_recommend", 0);
        note.add("domain", mode.get("domain"));
        note.add("path", mode.get("path"));
        note.addProperty("mode_id", modeId);
        note.addProperty("orientation", integer(d, "orientation") == null ? 1 : integer(d, "orientation"));
        note.addProperty("lens", integer(d, "lens") == null ? 2 : integer(d, "lens"));
        note.addProperty("video_frames", frames == null ? 0 : frames);
        note.addProperty("video_frame_rate", rate == null ? 5 : rate);
        note.addProperty("location", str(d, "location"));
        note.addProperty("longitude", str(d, "longitude"));
        note.addProperty("latitude", str(d, "latitude"));
        note.addProperty("parent_id", 0);
        note = store.insert("notes", note);
        PeopleApi.remindMentions(store, uid, intOf(note, "id"), str(d, "content"));
        return Answer.ok("发布成功", FeedApi.note(store, note, uid));
    }

    private Answer videolog(JsonObject d) {
        Integer uid = integer(d, "uid");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        JsonObject log = d.deepCopy();
        log.remove("uid");
        log.addProperty("user_id", uid);
        store.insert("videologs", log);
        return Answer.ok("ok");
    }

    /** The uploads of uid, newest first, as notes (id, domain, path, its username and avatar), a page of pageSize. */
    private Answer getModesList(JsonObject d) {
        Integer uid = integer(d, "uid"), page = integer(d, "page"), pageSize = integer(d, "pageSize");
        if (uid == null || store.user(uid) == null) return Answer.fail("请先登录");
        List<JsonObject> modes = store.find("modes", r -> intOf(r, "user_id") == uid);
        Collections.reverse(modes);
        return Answer.ok("ok", PeopleApi.page(modes, page, pageSize).stream()
                .map(r -> FeedApi.withWriter(store, r)).toArray());
    }
}
