/*
 * Checks 3D clip playback in feed cards and on the note detail screen against a local server.
 * Before each test, a decoder registered through ShadowMediaCodec records what the app feeds it.
 * It keeps only slice units and stores each one's payload as text, so shows can wait until the
 * latest decoded slice is a given frame; surfaces records where decoding is drawn. Tests tilt the
 * phone or drag, then check both the decoded frame and the note's current frame. Other tests cover
 * opening a detail by id, a like carried back to the feed, reporting and sharing.
 */
package com.tornelix.social3d.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.CacheDB;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.server.PeopleApi;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.MainActivity;
import com.tornelix.social3d.ui.activity.NoteDetailActivity;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.ui.openglRenderer.OpenGLView;
import com.tornelix.social3d.util.Constants;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

/** The 3D clip that turns with the phone (card and detail) and the note detail. */
@RunWith(RobolectricTestRunner.class)
public class ClipTest {
    private AppDriver driver;
    private Store store;
    /** The slices the device's decoder was given, each as the text it holds ("frame N"). */
    private final List<String> decoded = new CopyOnWriteArrayList<>();
    /** The surfaces the device's decoder was set to draw on. */
    private final List<Surface> surfaces = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        store = driver.startServer().store();
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1024, 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        byte[] nal = new byte[in.remaining()];
                        in.get(nal);
                        // The header byte sits after a four-byte start code; a unit of four bytes
                        // or fewer counts as type 0 and is skipped.
                        int type = nal.length > 4 ? nal[4] & 0x1f : 0;
                        if (type == 1 || type == 5) {
                            // The payload after the header is read as ASCII text, for example
                            // "frame 14"; only slices are passed to the output.
                            decoded.add(new String(nal, 5, nal.length - 5, StandardCharsets.US_ASCII));
                            out.put(nal);
                        }
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        surfaces.add(surface);
                    }
                }));
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /** The feed, once the first card's clip is downloaded and shown. */
    private void openFeed() throws Exception {
        driver.launch(MainActivity.class);
        driver.perform("allow");
        // The first card's clip must be downloaded, then after a second of idling it rests on
        // frame 14.
        assertTrue(driver.await(() -> driver.notes().size() > 0 && driver.notes().get(0).isH264Download()));
        driver.idle(1000);
        assertTrue(shows("frame 14"));
    }

    /** Taps the first card's clip, at a user's pace: the card takes no second tap within a second. */
    private void openDetail() throws Exception {
        Thread.sleep(1000);
        driver.perform("tapat:glview=0");
    }

    private boolean shows(String frame) throws Exception {
        // Only the latest decoded slice counts, so an earlier pass through the frame does not
        // satisfy the wait.
        return driver.await(() -> !decoded.isEmpty() && decoded.get(decoded.size() - 1).equals(frame));
    }

    @Test
    public void detailByIdDownloadsTheClipAndShowsItOnTheGlView() throws Exception {
        driver.logIn(1);
        // Seeds the reminder that the mine tab's prompt lists with one image, which opens note 2.
        PeopleApi.remind(store, 1, 2, 3, 2, "");
        driver.launch(MainActivity.class);
        driver.perform("tap:tab_mine");
        driver.perform("tap:lay_prompt");
        assertTrue(driver.await(() -> driver.findAll("img").size() == 1));
        // Cleared so that shows waits for frames decoded by the detail screen rather than earlier
        // ones.
        decoded.clear();
        driver.perform("tapat:img=0");

        assertTrue(driver.top() instanceof NoteDetailActivity);
        assertTrue(driver.await(() -> "三维小明".equals(driver.text("username"))));
        assertTrue(shows("frame 14"));
        assertTrue(new File(Constants.BASE_PATH + "2/data.vrp").isFile());
        List<CacheDB> cached = Social3DApp.mInstance.getDaoSession().getCacheDBDao().loadAll();
        // The cache row records the note's path and id, here notes/2/ and 2.
        assertEquals("notes/2/", cached.get(0).getPath());
        assertEquals(2, cached.get(0).getNoteId());
        assertFalse(driver.top().findViewById(com.tornelix.social3d.R.id.image).isShown());
        // The placeholder image is hidden, and the decoder's latest surface is the glview's own.
        assertSame(((OpenGLView) driver.find("glview")).getSurface(), surfaces.get(surfaces.size() - 1));
    }

    @Test
    public void detailByIdTakesTheSpinnerAwayWhenTheClipFailsAndBackClosesBeforeTheNoteCame() throws Exception {
        // A copy of note 2 under id 99 with the path notes/99/, whose clip the test expects to
        // fail.
        JsonObject missing = store.get("notes", 2).deepCopy();
        missing.addProperty("id", 99);
        missing.addProperty("path", "notes/99/");
        store.insert("notes", missing);
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("note_id", 99).putExtra("orientation", 1));
        assertTrue(driver.await(() -> "三维小明".equals(driver.text("username"))));
        // The spinner must be dismissed even though the clip failed.
        assertTrue(driver.await(() -> !ShadowDialog.getLatestDialog().isShowing()));

        // Note 999 is not in the Store; back, tapped before any note has arrived, must still
        // finish the screen.
        Activity unknown = driver.launch(new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("note_id", 999).putExtra("orientation", 1));
        driver.perform("tap:btn_back");
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void cardClipTurnsWithThePhone() throws Exception {
        driver.logIn(1);
        openFeed();
        Note first = driver.notes().get(0);
        assertTrue(new File(Constants.BASE_PATH + "5/data.vrp").isFile());

        driver.perform("tilt:-5.5");
        // On the card a tilt of -5.5 moves the clip from frame 14 to 20.
        assertTrue(driver.await(() -> first.getCurFrame() == 20));
        assertTrue(shows("frame 20"));
    }

    @Test
    public void aCardHeldAtItsEndLetsTheNextCardTurn() throws Exception {
        driver.logIn(1);
        openFeed();
        Note first = driver.notes().get(0), second = driver.notes().get(1);
        driver.perform("tilt:-20");
        // Frame 29 is where the first clip stays under this tilt: held at its end.
        assertTrue(driver.await(() -> first.getCurFrame() == 29));
        // the feed shows the end of the first card over the second, whose clip is then downloaded
        RecyclerView feed = (RecyclerView) driver.find("recyclerView");
        // Each scroll is a card's height less 50 px, leaving 50 px of the previous card on screen.
        feed.smoothScrollBy(0, feed.getChildAt(0).getHeight() - 50);
        assertTrue(driver.await(() -> second.isH264Download()));
        feed.smoothScrollBy(0, feed.getChildAt(0).getHeight() - 50);
        driver.idle(1000);
        // The second card's frame is taken before tilting; it must advance even though the first
        // card is held at its end.
        int frame = second.getCurFrame();
        driver.perform("tilt:-3.5");
        assertTrue(driver.await(() -> second.getCurFrame() > frame));
    }

    @Test
    public void detailClipTurnsWithThePhoneAndWithADrag() throws Exception {
        driver.logIn(1);
        openFeed();
        decoded.clear();
        driver.perform("tapat:glview=0");
        assertTrue(driver.top() instanceof NoteDetailActivity);
        assertTrue(shows("frame 14"));
        // the phone held still while the detail takes its first readings as its reference
        driver.idle(1000);

        driver.perform("tilt:-12.5");
        // On the detail screen -12.5 moves from 14 to 27, and 12 brings it back to 15.
        assertTrue(shows("frame 27"));
        driver.perform("tilt:12");
        assertTrue(shows("frame 15"));
        // one frame on and back again
        driver.perform("tilt:-1");
        assertTrue(shows("frame 16"));
        driver.perform("tilt:1");
        assertTrue(shows("frame 15"));

        driver.perform("drag:95");
        // A drag of 95 moves back three frames to 12, and -65 moves forward two to 14: the frame
        // moves against the drag's sign.
        assertTrue(shows("frame 12"));
        driver.perform("drag:-65");
        assertTrue(shows("frame 14"));
    }

    @Test
    public void detailLikeGoesBackToTheFeedAndAnUnchangedNoteDoesNot() throws Exception {
        driver.logIn(1);
        openFeed();
        Note first = driver.notes().get(0);
        openDetail();
        Activity detail = driver.top();
        driver.perform("tap:btn_back");
        assertTrue(driver.top() instanceof MainActivity);
        // Leaving an unchanged note answers RESULT_CANCELED, so the feed is not updated from it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());

        openDetail();
        driver.perform("tap:btn_like");
        assertTrue(driver.await(() -> "1".equals(driver.text("parse_num"))));
        // The like shows 1 on the detail screen and writes one favours row for the note.
        assertEquals(1, store.find("favours", r -> r.get("notes_id").getAsInt() == first.getId()).size());
        driver.perform("tap:btn_back");
        // Back carries the like to the feed's note object and its card text.
        assertTrue(driver.await(() -> first.getLikes() == 1 && first.getIsfavoured() == 1));
        assertEquals("1", ((TextView) driver.findAll("parse_num").get(0)).getText().toString());

        // With no user kept, a like opens the login screen instead.
        UserKeeper.clearUser();
        openDetail();
        driver.perform("tap:btn_like");
        assertTrue(driver.top() instanceof LoginActivity);
    }

    @Test
    public void detailMenuReportsAndShareCopiesTheLink() throws Exception {
        driver.logIn(1);
        openFeed();
        driver.perform("tapat:glview=0");
        int id = driver.notes().get(0).getId();
        driver.perform("tap:btn_more");
        driver.perform("tap:lay_inform");
        driver.perform("tapat:reason=1");
        assertTrue(driver.await(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject report = store.find("reports", r -> true).get(0);
        assertEquals(id, report.get("link_id").getAsInt());
        assertEquals(2, report.get("type").getAsInt());
        // The reason at index 1 is stored as the report's content, with type 2 and the note's id
        // as link_id.
        assertEquals("色情低俗", report.get("content").getAsString());

        driver.perform("tap:btn_share");
        driver.perform("tap:share_copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(driver.await(() -> clipboard.hasPrimaryClip()));
        // The copied link must carry share?id= followed by the note's id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("share?id=" + id));
    }
}
