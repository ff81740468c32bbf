/*
 * Exercises capture from recording to publishing. Recording on RecordVideoActivity is fed
 * simulated tilts, sensor events and preview frames, and the draft and files it leaves under
 * Constants.BASE_PATH are then checked. The draft is processed on VideoHandleActivity and
 * published from PublishActivity to the local server, and the drafts box and the 3D repository are
 * checked after that. Each test logs in USER against a fresh server and stops the driver
 * afterwards. The helpers build on each other: openRecorder, then recordAndStop, then
 * recordAndProcess, which also opens the draft and waits in awaitProcessing. slices parses the
 * Annex-B files the app writes so their frames can be compared byte by byte, and clip writes tiny
 * files for the VideoFileParser, VTCapture and H264EncoderImpl tests.
 */
package com.tornelix.social3d.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tornelix.social3d.R;
import com.tornelix.social3d.host.AppDriver;
import com.tornelix.social3d.host.Device;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.mediacodec.H264EncoderImpl;
import com.tornelix.social3d.mediacodec.VTCapture;
import com.tornelix.social3d.mediacodec.VideoFileParser;
import com.tornelix.social3d.model.bean.Draft;
import com.tornelix.social3d.model.bean.Euler;
import com.tornelix.social3d.model.bean.FrameInfo;
import com.tornelix.social3d.model.dao.DraftHelper;
import com.tornelix.social3d.presenter.camera.RecordVideoPresenter;
import com.tornelix.social3d.server.BackendServer;
import com.tornelix.social3d.server.Store;
import com.tornelix.social3d.ui.activity.DraftListActivity;
import com.tornelix.social3d.ui.activity.VRPhotoRepositoryActivity;
import com.tornelix.social3d.ui.activity.camera.PublishActivity;
import com.tornelix.social3d.ui.activity.camera.RecordVideoActivity;
import com.tornelix.social3d.ui.activity.camera.VideoHandleActivity;
import com.tornelix.social3d.ui.activity.mine.LoginActivity;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Recording a capture, processing it, publishing it; the drafts box and the 3D repository. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    /**
     * The logged-in user: published notes must carry this id as user_id, and their paths begin
     * with it.
     */
    private static final int USER = 5;

    private AppDriver driver;
    private BackendServer server;
    private Store store;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver(false);
        server = driver.startServer();
        store = server.store();
        driver.logIn(USER);
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    /** The slices (IDR and P) of an Annex-B file, each without its start code and header. */
    private static List<byte[]> slices(File file) throws Exception {
        byte[] b = Files.readAllBytes(file.toPath());
        // Offsets of each four-byte start code 00 00 00 01; a three-byte code is not treated as a
        // boundary. The bound i + 4 < length keeps the header byte that follows a code inside the
        // array.
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + 4 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 0 && b[i + 3] == 1) {
                starts.add(i);
            }
        }
        // The file length acts as one more start, so the last unit also has an end at starts.get(i
        // + 1).
        starts.add(b.length);
        List<byte[]> slices = new ArrayList<>();
        for (int i = 0; i + 1 < starts.size(); i++) {
            // The low five bits of the byte after the start code give the unit type. For example
            // 0x65 & 0x1f = 5 is kept, while 0x67 & 0x1f = 7 is dropped with every type other than
            // 1 and 5.
            int type = b[starts.get(i) + 4] & 0x1f;
            if (type == 1 || type == 5) {
                // Copies from just after the header byte up to the next start, so element 0 of
                // each slice is its first payload byte.
                slices.add(Arrays.copyOfRange(b, starts.get(i) + 5, starts.get(i + 1)));
            }
        }
        return slices;
    }

    private void openRecorder() throws Exception {
        driver.launch(RecordVideoActivity.class);
        driver.perform("tap:gif_close");
    }

    private void recordAndStop(String turn) throws Exception {
        // The same button starts and stops recording; the draft thumbnail turning visible shows
        // the draft was saved, so the callers can query it at once.
        driver.perform("tap:startBtn");
        driver.perform("record:" + turn);
        driver.perform("tap:startBtn");
        assertTrue(driver.await(() -> driver.find("draft_image").getVisibility() == View.VISIBLE));
    }

    @Test
    public void recordingLeavesItsFilesAndADraft() throws Exception {
        openRecorder();
        // a nearly flat phone, tilted from 10 to 60 degrees: most gravity samples say it lies flat, face up
        driver.perform("tilt:10");
        recordAndStop("80,50");

        List<Draft> drafts = DraftHelper.queryDraft();
        // One recording leaves exactly one draft.
        assertEquals(1, drafts.size());
        Draft draft = drafts.get(0);
        assertEquals(DraftHelper.DRAFT_ORIGNAL_TYPE, draft.getDraftType());
        assertEquals(6, draft.getOrientation());
        // Lens 2 is the value the rear-camera test below also expects.
        assertEquals(2, draft.getLens());
        File dir = new File(Constants.BASE_PATH + draft.getDirname());
        // motion.txt holds a JSON list of Euler angles.
        List<Euler> motion = new Gson().fromJson(Utils.readString(dir + "/motion.txt"), new TypeToken<List<Euler>>() {
        }.getType());
        // One motion entry for each of the 80 recorded frames.
        assertEquals(80, motion.size());
        byte[] video = Files.readAllBytes(new File(dir, "source_data.vrp").toPath());
        // Byte 4 is the header of the first unit after its four-byte start code; 0x67 has type 7,
        // so the file must open with a sequence parameter set.
        assertEquals(0x67, video[4]);
        // At least 78 of the 80 frames must come out as IDR or P slices.
        assertTrue(slices(new File(dir, "source_data.vrp")).size() >= 78);
        assertTrue(new File(dir, "preview.vrp").length() > 0);
    }

    @Test
    public void theOrientationIsTheOneMostGravitySamplesGive() throws Exception {
        openRecorder();
        // from 60 to 40 degrees: on its side for three quarters of the samples, then flat
        driver.perform("tilt:60");
        recordAndStop("80,-20");
        // Three quarters of the samples lie on their side, so the majority value 2 wins over the
        // flat one.
        assertEquals(2, DraftHelper.queryDraft().get(0).getOrientation());
    }

    @Test
    public void eachFrameMotionIsMeasuredFromTheFrameBefore() throws Exception {
        openRecorder();
        // as a device does, the rotation-vector sensor hands over the same event each time, its values changed in place
        SensorManager sensors = (SensorManager) driver.top().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[]{0, 0, 0, 1, 0})
                .setTimestamp(1).build();
        List<float[]> sent = new ArrayList<>();
        driver.perform("tap:startBtn");
        for (int i = 0; i < 80; i++) {
            // A unit quaternion about one axis with angle i * 0.4 degrees (sine and cosine of half
            // the angle). Frame 40 is thus turned 16 degrees, and each frame 0.4 degrees past the
            // one before.
            event.values[1] = (float) Math.sin(Math.toRadians(i * 0.4) / 2);
            event.values[3] = (float) Math.cos(Math.toRadians(i * 0.4) / 2);
            sent.add(event.values.clone());
            shadowOf(sensors).sendSensorEventToListeners(event, rotation);
            // Each step sends the rotation, delivers preview frame i, then sleeps and idles the
            // main looper so the frame is handled before the values change again.
            Device.previewFrame(driver.top(), i);
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        driver.perform("tap:startBtn");
        assertTrue(driver.await(() -> driver.find("draft_image").getVisibility() == View.VISIBLE));
        List<Euler> motion = new Gson().fromJson(Utils.readString(Constants.BASE_PATH + DraftHelper.queryDraft().get(0).getDirname()
                + "/motion.txt"), new TypeToken<List<Euler>>() {
        }.getType());
        // The presenter's own calculateOffset from frame 39 to frame 40 gives the expected entry
        // 40, to within 1e-9 on every angle. Measuring from the first frame would give 16 degrees
        // instead of 0.4.
        Euler expected = new RecordVideoPresenter(driver.top()).calculateOffset(sent.get(40), sent.get(39));
        assertEquals(expected.getYaw(), motion.get(40).getYaw(), 1e-9);
        assertEquals(expected.getRoll(), motion.get(40).getRoll(), 1e-9);
        assertEquals(expected.getPitch(), motion.get(40).getPitch(), 1e-9);
    }

    @Test
    public void theRotationIsStillHeardAfterARecordingStops() throws Exception {
        openRecorder();
        recordAndStop("80,30");
        // so a second recording on the same screen has its motion
        SensorManager sensors = (SensorManager) driver.top().getSystemService(Context.SENSOR_SERVICE);
        // The recorder must still be listening to the rotation-vector sensor after a stop, so a
        // second recording on the same screen has its motion.
        assertTrue(shadowOf(sensors).hasListener((RecordVideoActivity) driver.top(), sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)));
    }

    @Test
    public void aRecordingAfterTheScreenComesBackIsFromTheRearCamera() throws Exception {
        openRecorder();
        // The lens is switched first, and the stop and remade surface must bring recording back to
        // lens 2.
        driver.perform("tap:switchCamera");
        // the user leaves and comes back: the screen stops, then its surface is made again
        RecordVideoActivity recorder = (RecordVideoActivity) driver.top();
        recorder.stop();
        Device.showSurfaces(recorder);
        recordAndStop("80,30");
        assertEquals(2, DraftHelper.queryDraft().get(0).getLens());
    }

    @Test
    public void aRecordingShorterThanThreeSecondsGoesOn() throws Exception {
        openRecorder();
        driver.perform("tap:startBtn");
        // Five frames fall under the three-second minimum: the log shows the message, the
        // thumbnail stays hidden and no draft is written.
        driver.perform("record:5,0");
        driver.perform("tap:startBtn");
        assertEquals("不能少于3秒！", driver.text("log"));
        assertEquals(View.INVISIBLE, driver.top().findViewById(R.id.draft_image).getVisibility());
        assertTrue(DraftHelper.queryDraft().isEmpty());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 with the current uptime is enough for the view to treat these as a touch
        // sequence.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void aTapFocusesThereAndADragDownLowersTheExposure() throws Exception {
        openRecorder();
        View surface = driver.find("surfaceView");
        Camera camera = ReflectionHelpers.getField(driver.top(), "mCamera");
        // A quarter of the width across and of the height down from the top left.
        float x = surface.getWidth() / 4f;
        float y = surface.getHeight() / 4f;
        touch(surface, MotionEvent.ACTION_DOWN, x, y);
        touch(surface, MotionEvent.ACTION_UP, x, y);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        Camera.Parameters parameters = camera.getParameters();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getFocusMode());
        // the camera's areas run from -1000 to 1000 and the preview is turned 90 degrees: the camera's x runs
        // down the view and its y from the view's right to its left, so a quarter in from the top left is (-500, 500)
        Rect area = parameters.getFocusAreas().get(0).rect;
        // Trace of the mapping above: a quarter down the view gives the camera x -1000 + 0.25 *
        // 2000 = -500, and a quarter across gives the camera y 1000 - 0.25 * 2000 = 500. The
        // centre may be off by 2 for rounding.
        assertEquals(-500, (area.left + area.right) / 2, 2);
        assertEquals(500, (area.top + area.bottom) / 2, 2);

        // while the focus box shows, every second 10 px move steps the exposure by a fortieth of its range
        touch(surface, MotionEvent.ACTION_DOWN, x, 300);
        // Twenty 10 px moves carry the finger from 300 to 500 px, so ten steps are taken. A
        // downward drag lowers the compensation, here to -2.
        for (int i = 1; i <= 20; i++) {
            touch(surface, MotionEvent.ACTION_MOVE, x, 300 + 10 * i);
        }
        touch(surface, MotionEvent.ACTION_UP, x, 500);
        assertEquals(-2, camera.getParameters().getExposureCompensation());
    }

    /** The processing screen works on the recording, then gives way to the publish screen. */
    private void awaitProcessing() throws Exception {
        assertTrue(driver.top() instanceof VideoHandleActivity);
        // Each await has its own time limit, so the loop allows up to nine of them for processing
        // before the final check fails.
        for (int i = 0; i < 9 && !(driver.top() instanceof PublishActivity); i++) {
            driver.await(() -> driver.top() instanceof PublishActivity);
        }
        assertTrue(driver.top() instanceof PublishActivity);
    }

    /**
     * Records N frames while the phone turns DEG degrees ("N,DEG"), then opens the draft: the app processes the
     * recording and shows the publish screen. Answers the recording's folder name.
     */
    private String recordAndProcess(String turn) throws Exception {
        openRecorder();
        recordAndStop(turn);
        // The folder name is read while the draft is still the only one, before it is opened.
        String dirname = DraftHelper.queryDraft().get(0).getDirname();
        driver.perform("tap:draft_image");
        awaitProcessing();
        return dirname;
    }

    @Test
    public void aRecordingIsProcessedPublishedAndKeptInTheRepository() throws Exception {
        // the phone turns 30 degrees over 80 frames: each frame turns it past the processing's 0.3 degree step
        String dirname = recordAndProcess("80,30");
        File dir = new File(Constants.BASE_PATH + dirname);
        Draft draft = DraftHelper.queryDraft().get(0);
        assertEquals(DraftHelper.DRAFT_DEAL_TYPE, draft.getDraftType());
        // video_frames counts the forward run of the processed file.
        int forward = draft.getVideo_frames();
        // More than 40 of the 80 frames means more than every second frame was kept.
        assertTrue(forward > 40);
        // each frame is kept (not every second one, as without motion): the camera's picture i has its stripes
        // moved by i * 16 px, 64 px wide, so it is bright for i = 0..3, dark for 4..7, and so on
        List<byte[]> frames = slices(new File(dir, "data.vrp"));
        for (int i = 0; i < forward; i++) {
            // The check is on each slice's first payload byte. For example i = 5 gives 5 / 4 = 1,
            // which is odd, so 60; i = 9 gives 2, which is even, so 200.
            assertEquals((byte) (i / 4 % 2 == 0 ? 200 : 60), frames.get(i)[0]);
        }
        // then the same frames backwards, without the last
        assertTrue(frames.size() - forward >= forward - 2);
        for (int k = 0; forward + k < frames.size(); k++) {
            assertArrayEquals(frames.get(forward - 2 - k), frames.get(forward + k));
        }
        // The source recording is removed once processing has written data.vrp.
        assertFalse(new File(dir, "source_data.vrp").exists());

        driver.perform("type:edit_input=第一条三维笔记");
        driver.perform("tap:right");
        driver.perform("tap:action_publish");
        assertTrue(driver.await(() -> !(driver.top() instanceof PublishActivity)));
        List<JsonObject> notes = store.find("notes", r -> r.get("content").getAsString().equals("第一条三维笔记"));
        assertEquals(1, notes.size());
        JsonObject note = notes.get(0);
        assertEquals(USER, note.get("user_id").getAsInt());
        // After tapping right, the note's right field must be 2.
        assertEquals(2, note.get("right").getAsInt());
        assertEquals(forward, note.get("video_frames").getAsInt());
        assertEquals(server.baseUrl(), note.get("domain").getAsString());
        String path = note.get("path").getAsString();
        // The upload path is user id, then folder name, then a slash.
        assertEquals(USER + "/" + dirname + "/", path);
        assertArrayEquals(Files.readAllBytes(new File(dir, "data.vrp").toPath()),
                Files.readAllBytes(Paths.get(System.getProperty("server.files", "target/server-files"), path, "data.vrp")));
        // The video log may be written after the screen has closed, so it is awaited.
        assertTrue(driver.await(() -> store.find("videologs", r -> true).size() == 1));
        // A published draft leaves the drafts box.
        assertTrue(DraftHelper.queryDraft().isEmpty());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the upload is in the user's 3D repository (Mine → 3D素材库)
        driver.launch(VRPhotoRepositoryActivity.class);
        driver.perform("allow");
        assertTrue(driver.await(() -> driver.notes().size() == 1));
        assertEquals(path, driver.notes().get(0).getPath());
        // One item with one avatar, and the empty-state view none4 hidden.
        assertEquals(1, driver.findAll("avatar").size());
        assertEquals(View.GONE, driver.top().findViewById(R.id.none4).getVisibility());
    }

    @Test
    public void theRepositoryShowsNoneWithoutOwnUploads() throws Exception {
        // This mode belongs to user 1, not USER, so USER's repository must stay empty and show
        // none4.
        JsonObject other = new JsonObject();
        other.addProperty("user_id", 1);
        other.addProperty("domain", server.baseUrl());
        other.addProperty("path", "1/x/");
        store.insert("modes", other);
        driver.launch(VRPhotoRepositoryActivity.class);
        driver.perform("allow");
        assertTrue(driver.await(() -> driver.top().findViewById(R.id.none4).getVisibility() == View.VISIBLE));
        assertTrue(driver.notes().isEmpty());
    }

    @Test
    public void aLostFileOrNoLoginPublishesNothing() throws Exception {
        String dirname = recordAndProcess("80,60");
        driver.perform("type:edit_input=第一条三维笔记");
        // data.vrp is deleted after the text is typed: publishing then shows the lost-file toast
        // and stays on the publish screen.
        Files.delete(Paths.get(Constants.BASE_PATH + dirname, "data.vrp"));
        driver.perform("tap:action_publish");
        assertTrue(driver.await(() -> "上传文件丢失".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(driver.top() instanceof PublishActivity);

        // With no user kept, publishing opens the login screen instead. In neither case may a note
        // with this text reach the server.
        UserKeeper.clearUser();
        driver.perform("tap:action_publish");
        assertTrue(driver.top() instanceof LoginActivity);
        assertTrue(store.find("notes", r -> r.get("content").getAsString().equals("第一条三维笔记")).isEmpty());
    }

    /** An Annex-B clip: SPS, PPS, an IDR slice and, when asked, a P slice (each slice: samples, then U and V). */
    private static File clip(String name, boolean withP) throws Exception {
        byte[] head = {0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1f, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80,
                0, 0, 0, 1, 0x65, 100, 110, (byte) 150};
        byte[] p = {0, 0, 0, 1, 0x41, 90, 110, (byte) 150};
        File file = new File(Constants.BASE_PATH + name);
        // Names such as rate/data.vrp need their folder under BASE_PATH made first.
        file.getParentFile().mkdirs();
        // With withP the P slice is appended after the header part, giving one slice or two.
        byte[] all = Arrays.copyOf(head, head.length + (withP ? p.length : 0));
        if (withP) {
            System.arraycopy(p, 0, all, head.length, p.length);
        }
        Files.write(file.toPath(), all);
        return file;
    }

    @Test
    public void theLastPacketKeepsItsOwnStartCodeLength() throws Exception {
        File file = new File(Constants.BASE_PATH + "codes.vrp");
        file.getParentFile().mkdirs();
        // A four-byte start code before one unit, then a three-byte code before the last.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0, 1, 0x65, 0x50});
        VideoFileParser parser = new VideoFileParser();
        parser.open(file.getPath());
        assertEquals(4, parser.nextPacket().getSplitNum());
        // The last packet runs to the end of the file and must report its own three-byte code, not
        // the four of the one before.
        assertEquals(3, parser.nextPacket().getSplitNum());
    }

    @Test
    public void aSecondVideoIsIndexedFromItsFirstFrame() throws Exception {
        File file = clip("two.vrp", true);
        VTCapture capture = new VTCapture();
        capture.initDecode(1);
        capture.setFrameInfoArr(file.getPath());
        // Indexing the same file twice must number its frames again from 0: keys 0 and 1, not 0 to
        // 3.
        capture.setFrameInfoArr(file.getPath());
        Map<Integer, FrameInfo> frames = ReflectionHelpers.getField(capture, "frameInfoList");
        capture.freeVTCapture();
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), frames.keySet());
    }

    /** Runs the job on a thread of its own, as the app does; answers whether it ended within 10 seconds. */
    private boolean endsSoon(Runnable job) throws Exception {
        Thread thread = new Thread(job);
        // As a daemon, a job that never ends cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        // await answers false if the thread is still alive when it gives up.
        return driver.await(() -> !thread.isAlive());
    }

    @Test
    public void oneSelectedFrameOrOneFrameToInvertStillEnds() throws Exception {
        File two = clip("two.vrp", true);
        File out = new File(Constants.BASE_PATH + "one-selected.vrp");
        VTCapture capture = new VTCapture();
        capture.initDecode(1);
        capture.setFrameInfoArr(two.getPath());
        // One selected index from a two-frame clip, and then a one-frame clip to invert: each job
        // must finish rather than hang.
        assertTrue(endsSoon(() -> capture.extractFrame(Collections.singletonList(0), out.getPath(), 1)));
        capture.freeVTCapture();

        File one = clip("one.vrp", false);
        VTCapture inverter = new VTCapture();
        inverter.initDecode(1);
        inverter.setFrameInfoArr(one.getPath());
        assertTrue(endsSoon(() -> inverter.generateInvertedOrder(one.getPath(), 1)));
        inverter.freeVTCapture();
    }

    @Test
    public void aFreedEncoderStopsItsTimer() throws Exception {
        H264EncoderImpl encoder = new H264EncoderImpl();
        encoder.initEncode(1280, 720);
        // The private timer is taken before freeing, so its state can be checked afterwards.
        Timer timer = ReflectionHelpers.getField(encoder, "timer");
        encoder.freeEncoder();
        try {
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // so only a cancelled timer reaches the catch.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
            // cancelled
        }
    }

    @Test
    public void aPublishedNoteKeepsItsFrameRate() throws Exception {
        clip("rate/data.vrp", true);
        // Opens the publish screen directly on folder rate with two frames at 10 per second,
        // without recording; the rate must reach the server's note row.
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("dirname", "rate").putExtra("video_frames", 2).putExtra("video_frame_rate", 10));
        driver.perform("type:edit_input=十帧每秒");
        driver.perform("tap:action_publish");
        assertTrue(driver.await(() -> store.find("notes", r -> r.get("content").getAsString().equals("十帧每秒")).size() == 1));
        assertEquals(10, store.find("notes", r -> r.get("content").getAsString().equals("十帧每秒")).get(0).get("video_frame_rate").getAsInt());
    }

    @Test
    public void draftsOpenByTheirStateAndDeleteAfterConfirming() throws Exception {
        // a recording left unprocessed, then one processed, given a text and left: back keeps it as a draft
        openRecorder();
        recordAndStop("80,60");
        String recorded = DraftHelper.queryDraft().get(0).getDirname();
        // Back from the recorder leaves the unprocessed recording as a draft.
        driver.perform("back");
        String processed = recordAndProcess("80,60");
        driver.perform("type:edit_input=草稿里的话");
        driver.perform("back");
        // Back from the publish screen after typing closes everything, keeping the text with the
        // draft.
        assertTrue(driver.top() == null);

        driver.launch(DraftListActivity.class);
        // newest first: the processed draft opens the publish screen with its text
        driver.perform("item:gridview=0");
        assertTrue(driver.top() instanceof PublishActivity);
        assertEquals("草稿里的话", ((EditText) driver.find("edit_input")).getText().toString());
        driver.perform("back");
        assertTrue(driver.top() instanceof DraftListActivity);

        // In edit mode, selecting item 0 (the processed draft, newest) and confirming the delete
        // removes both its row and its folder, leaving only the recorded draft.
        driver.perform("tap:action_edit");
        driver.perform("item:gridview=0");
        driver.perform("tap:action_delete");
        driver.perform("tap:submit");
        assertEquals(1, ((GridView) driver.find("gridview")).getAdapter().getCount());
        assertFalse(new File(Constants.BASE_PATH + processed).exists());
        assertEquals(recorded, DraftHelper.queryDraft().get(0).getDirname());

        // the recorded one goes to processing, then to publishing
        driver.perform("item:gridview=0");
        awaitProcessing();
        // Opening an unprocessed draft runs processing, which turns its type to the processed one.
        assertEquals(DraftHelper.DRAFT_DEAL_TYPE, DraftHelper.queryDraft().get(0).getDraftType());
    }
}
