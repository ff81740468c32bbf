// Backend replacement of the app's server (a stand-in, in-memory): explore's endpoints (banner slides,
// label tabs, the notes of a label, label tips, and the search of notes and users).
package com.tornelix.social3d.server;

import static com.tornelix.social3d.server.BackendServer.integer;
import static com.tornelix.social3d.server.BackendServer.str;
import static com.tornelix.social3d.server.PeopleApi.intOf;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornelix.social3d.server.BackendServer.Answer;

import java.util.Locale;

/**
 * Tables: "slides" {img, title, link} (the banner; a link may be empty), "labels" {name} (the explore tabs and
 * the labels a note can have). A note has a label as its label_recommend or as
 * "#label#" in its text (the publish screen's picker). Notes are feed's, 10 a page.
 */
public class ExploreApi {
    private final Store store;

    public ExploreApi(BackendServer server) {
        this.store = server.store();
        server.route("/api/getExploreSlide", d -> Answer.ok("ok", store.find("slides", r -> true).toArray()));
        server.route("/api/getExploreTpye", d -> Answer.ok("ok", store.find("labels", r -> true).toArray()));
        server.route("/api/getLabelList", d -> Answer.ok("ok", store.find("labels", r -> true).toArray()));
        server.route("/api/getExplore", this::getExplore);
        server.route("/api/search", this::search);
    }

    /** The notes of a label (all with none). */
    private Answer getExplore(JsonObject d) {
        String label = str(d, "label");
        return Answer.ok("ok", FeedApi.page(store, store.find("notes", r -> label == null || hasLabel(r, label)),
                integer(d, "uid"), integer(d, "page")));
    }

    /** Type 1: the notes whose text, label or author's name holds key; type 2: users (people's). */
    private Answer search(JsonObject d) {
        Integer type = integer(d, "type");
        if (type != null && type == 2) return PeopleApi.searchUsers(store, d);
        String key = str(d, "key");
        if (type == null || type != 1 || key == null) return Answer.fail("参数错误");
        String k = key.toLowerCase(Locale.ROOT);
        return Answer.ok("ok", FeedApi.page(store, store.find("notes", r -> {
            JsonObject author = store.user(intOf(r, "user_id"));
            return (text(r, "content") + "\n" + text(r, "label_recommend") + "\n"
                    + (author == null ? "" : text(author, "username"))).toLowerCase(Locale.ROOT).contains(k);
        }), integer(d, "uid"), integer(d, "page")));
    }

    private static boolean hasLabel(JsonObject note, String label) {
        return label.equals(text(note, "label_recommend"))
                || text(note, "content").contains("#" + label + "#");
    }

    private static String text(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
