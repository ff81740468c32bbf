// Backend replacement of the app's server (a stand-in, in-memory): the files of the seed notes.
package com.tornelix.social3d.server;

import static com.tornelix.social3d.server.PeopleApi.intOf;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Lays out each seed note's folder (its "path") under the served files: data.vrp, the clip in the
 * app's format (SPS, PPS, then one slice a frame, an IDR every 5 frames; the frames, then the same
 * frames reversed; each slice holds the text "frame N" of the frame it shows in place of picture
 * data), its cover image and the frame images 0.jpg .. N.jpg, from the placeholders committed in
 * stubs/server/files/portrait (odd orientation) or landscape (even).
 */
public class NoteFiles {

    public static void copySeedFiles(Store store) throws IOException {
        Path root = BackendServer.filesRoot();
        Path source = Paths.get("stubs/server/files");
        for (JsonObject note : store.find("notes", r -> r.has("path"))) {
            Path from = source.resolve(Math.abs(intOf(note, "orientation")) % 2 == 1 ? "portrait" : "landscape");
            Path folder = root.resolve(note.get("path").getAsString());
            Files.createDirectories(folder);
            copy(from.resolve("data.vrp"), folder.resolve("data.vrp"));
            if (note.has("coverimg")) {
                copy(from.resolve("cover.jpg"), folder.resolve(note.get("coverimg").getAsString()));
            }
            for (int frame = 0; frame <= intOf(note, "video_frames"); frame++) {
                copy(from.resolve("frame.jpg"), folder.resolve(frame + ".jpg"));
            }
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.exists(to)) {
            Files.copy(from, to);
        }
    }
}
