package com.tornelix.social3d.host;

import android.media.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's media player, which Robolectric leaves empty: it loads what the data source's URL serves and
 * takes the video's length (mvhd) and size (tkhd) from the MP4's header; a source it can't load fails.
 */
final class DeviceMedia {
    /**
     * Shadow of the most recently created player; load() writes the video size into it, so it must
     * be the player whose source is loading.
     */
    private static ShadowMediaPlayer created;

    private DeviceMedia() {
    }

    static void setUp() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created = shadow);
        ShadowMediaPlayer.setMediaInfoProvider(DeviceMedia::load);
    }

    private static MediaInfo load(DataSource source) {
        // The data source keeps its URL in a private field. Any failure, from the URL to a missing
        // box, ends in the catch below.
        try (InputStream in = new URL(ReflectionHelpers.<String>getField(source, "dataSource")).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            ByteBuffer mp4 = ByteBuffer.wrap(bytes.toByteArray());
            int mvhd = box(mp4, "mvhd");
            // In a version 0 mvhd, version, flags and the two times take 12 bytes, so timescale is
            // at +12 and duration at +16.
            int timescale = mp4.getInt(mvhd + 12);
            int tkhd = box(mp4, "tkhd");
            // tkhd width and height are 16.16 fixed point; 0x07800000 >> 16 is 1920.
            ReflectionHelpers.setField(created, "videoWidth", mp4.getInt(tkhd + 76) >> 16);
            ReflectionHelpers.setField(created, "videoHeight", mp4.getInt(tkhd + 80) >> 16);
            // Duration in ms, widened to long first: 90000 units at a timescale of 30000 gives
            // 3000 ms.
            return new MediaInfo((int) (mp4.getInt(mvhd + 16) * 1000L / timescale), 0);
        } catch (Exception e) {
            MediaInfo failed = new MediaInfo(0, 0);
            // The error at offset 0 makes the source fail as soon as it is played.
            failed.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return failed;
        }
    }

    /** Where the (version 0) box of this type starts, after its type. */
    private static int box(ByteBuffer mp4, String type) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i + 4 <= mp4.limit(); i++) {
            if (mp4.get(i) == name[0] && mp4.get(i + 1) == name[1] && mp4.get(i + 2) == name[2] && mp4.get(i + 3) == name[3]) {
                return i + 4;
            }
        }
        throw new IllegalArgumentException("no " + type);
    }
}
