package com.tornelix.social3d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tornelix.social3d.R;
import com.tornelix.social3d.server.BackendServer;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the device's part for the app hosted by Robolectric: starts the backend replacement, keeps
 * Android's activity stack (results go back to the activity that asked for them), runs the main
 * looper, performs user actions on the topmost window, and prints each screen with a screenshot.
 */
public class AppDriver {
    /**
     * One looper step; idle rounds up to whole steps, so idle(250) advances 300 ms and idle(0)
     * nothing.
     */
    private static final long STEP_MS = 100;

    /**
     * One hosted activity. A plain start has requestCode -1 and no requester; only a requester
     * gets a result.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final int requestCode;
        final Entry requester;

        Entry(ActivityController<? extends Activity> controller, int requestCode, Entry requester) {
            this.controller = controller;
            this.activity = controller.get();
            this.requestCode = requestCode;
            this.requester = requester;
        }
    }

    /**
     * In start order; the last entry is the top.
     */
    private final List<Entry> stack = new ArrayList<>();
    /** The last activity that finished. */
    private Activity lastGone;
    /** Intents the app handed to other apps (a browser, a camera), which are not hosted here. */
    public final List<Intent> handedOff = new ArrayList<>();
    /** The requests for a result among them, which the other app answers (camera, gallery, WeChat). */
    private final List<HandOff> handOffs = new ArrayList<>();
    /** The pictures the device's gallery holds, by their content URI. */
    private final Map<Uri, File> pictures = new HashMap<>();

    private static class HandOff {
        final Intent intent;
        final int requestCode;
        final Entry requester;

        HandOff(Intent intent, int requestCode, Entry requester) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.requester = requester;
        }
    }
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean verbose;
    private BackendServer server;
    /**
     * Numbers the screenshot files from 1.
     */
    private int screens;
    /**
     * How many toasts have been printed so far, against the shown count.
     */
    private int toasts;
    private String lastScreen = "";

    public AppDriver(boolean verbose) {
        this.verbose = verbose;
        // the device's rotation-vector sensor, which reports the phone's attitude while an app listens
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        // the device's cameras, gravity sensor and H.264 codecs
        Device.setUp();
        // the device's media player
        DeviceMedia.setUp();
    }

    /** Starts the backend replacement on the port of the app's server setting. */
    public BackendServer startServer() throws Exception {
        // Uri.getPort gives -1 when the URL names no port, so the setting must carry one.
        server = BackendServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        return server;
    }

    /** Keeps user uid logged in on the device with a fresh token, as a password login leaves it. */
    public void logIn(int uid) {
        // Needs startServer first. The token is issued by the backend so the app's requests pass
        // its checks.
        JsonObject user = server.store().user(uid);
        user.addProperty("token", server.store().issueToken(uid));
        user.addProperty("token_IM", Store.randomString());
        UserKeeper.keepUser(new Gson().fromJson(user, User.class));
    }

    public void stop() {
        // Lets a test stop whose server never started.
        if (server != null) {
            server.stop();
        }
    }

    public Activity launch(Class<? extends Activity> launcher) throws Exception {
        return launch(new Intent(app, launcher));
    }

    /** Starts the activity of the intent (with its extras) as another app would. */
    public Activity launch(Intent intent) throws Exception {
        // The intent must name its component; a launched activity has no requester, so its result
        // goes nowhere.
        push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent), -1, null);
        settle();
        return top();
    }

    public Activity top() {
        // null once every activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** Runs the main looper for ms of app time, following the activities that start and finish. */
    public void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += STEP_MS) {
            // Advances looper time only; the backend answers on real threads, hence the 20 ms of
            // wall time per step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            sendAttitude();
            Thread.sleep(20);
            // Picks up the activities started or finished during this step.
            follow();
        }
    }

    /** Runs the looper until the condition holds (the server answers in real time); false after 10 s. */
    public boolean await(BooleanSupplier condition) throws Exception {
        // Wall time, not looper time. A condition already true returns without running the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(STEP_MS);
        }
        return true;
    }

    /** One action: tap:ID, type:ID=TEXT, back or wait:MS (and the cases below). */
    public void perform(String action) throws Exception {
        String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
        String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
        if (verbose) {
            System.out.println("[app] action " + action);
        }
        switch (verb) {
            case "wait":
                idle(Long.parseLong(arg));
                break;
            case "tap":
                find(arg).performClick();
                break;
            case "type":
                ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "enter":
                // enter:ID presses the keyboard's search key on the text view ID
                ((TextView) find(arg)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "item":
                // item:LIST=N clicks row N of the list LIST
                AdapterView<?> list = (AdapterView<?>) find(arg.substring(0, arg.indexOf('=')));
                int row = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
                // getChildAt counts shown rows only, hence the offset by the first visible
                // position; a row off screen gives null.
                list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
                break;
            case "tapat":
                // tapat:ID=N taps the Nth (from 0) shown view with that id, e.g. a button of a list's row
                findAll(arg.substring(0, arg.indexOf('='))).get(Integer.parseInt(arg.substring(arg.indexOf('=') + 1))).performClick();
                break;
            case "tab":
                // tab:TABS=N selects tab N of the tab bar TABS
                ((TabLayout) find(arg.substring(0, arg.indexOf('=')))).getTabAt(Integer.parseInt(arg.substring(arg.indexOf('=') + 1))).select();
                break;
            case "scroll":
                // scroll:LIST scrolls the list LIST down to its last row
                View scrolled = find(arg);
                // AbsListView is checked first; anything else must be a RecyclerView.
                if (scrolled instanceof AbsListView) {
                    ((AbsListView) scrolled).smoothScrollToPosition(((AbsListView) scrolled).getCount() - 1);
                    break;
                }
                RecyclerView rows = (RecyclerView) scrolled;
                rows.smoothScrollToPosition(rows.getAdapter().getItemCount() - 1);
                break;
            case "pull":
                // pull:ID pulls the list in the refresh layout ID down, which refreshes it
                SwipeRefreshLayout pulled = (SwipeRefreshLayout) find(arg);
                // setRefreshing alone never calls the listener, so the private listener is called
                // by hand.
                pulled.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pulled, "mListener")).onRefresh();
                break;
            case "push":
                // the push service tells the app that something new arrived
                Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
                push.addCategory(app.getPackageName());
                push.setPackage(app.getPackageName());
                app.sendBroadcast(push);
                break;
            case "open":
                // open:URI another app opens the link
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
                // resolveActivity gives null when nothing handles the link, which fails on the
                // next line.
                view.setComponent(view.resolveActivity(app.getPackageManager()));
                push(Robolectric.buildActivity(Class.forName(view.getComponent().getClassName()).asSubclass(Activity.class), view), -1, null);
                break;
            case "allow":
            case "deny":
                // the device's permission dialog answers the app's last request
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                // Zeros mean PERMISSION_GRANTED, so "allow" leaves the array as is; with no
                // request on record this line fails.
                int[] results = new int[request.requestedPermissions.length];
                if (verb.equals("allow")) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                // the request is over, so the activity may ask again (as Android's answer tells it)
                ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "marker":
                // marker:N taps the Nth (from 0) marker of the shown map, in the order they were put on it
                MapView map = (MapView) find("bmapView");
                Point at = map.getMap().getProjection().toScreenLocation(map.getMap().getMarkers().get(Integer.parseInt(arg)).getPosition());
                // Down and up at the same point, 1 px above the marker's projected position, make
                // a tap there.
                map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y - 1, 0));
                map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y - 1, 0));
                break;
            case "tilt":
                // tilt:DEG turns the phone DEG degrees (right-hand rule) about the axis up its screen: its y
                // axis, or its x axis when the app shows landscape; the sensor reports each degree
                boolean aboutX = top().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                double degrees = Double.parseDouble(arg);
                // One sensor report per started degree: tilt:2.5 turns in 3 steps of about 0.83°,
                // and tilt:0 sends nothing.
                int steps = (int) Math.ceil(Math.abs(degrees));
                for (int i = 0; i < steps; i++) {
                    // Each step also runs 100 ms of looper time, so a 90° tilt takes 9 s of app
                    // time.
                    turn(degrees / steps, aboutX);
                    sendAttitude();
                    Thread.sleep(30);
                    idle(STEP_MS);
                }
                break;
            case "drag":
                // drag:DX drags a finger DX pixels sideways from the middle of the screen, in moves of 10 px
                View screen = top().getWindow().getDecorView();
                float x0 = screen.getWidth() / 2f, y0 = screen.getHeight() / 2f;
                int dx = Integer.parseInt(arg);
                long downTime = SystemClock.uptimeMillis();
                top().dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x0, y0, 0));
                for (int moved = 0; moved != dx; ) {
                    // Clamps each move to 10 px toward dx: drag:25 moves to 10, 20, 25. The loop
                    // ends exactly at dx, and drag:0 sends only down and up.
                    moved += Math.max(-10, Math.min(10, dx - moved));
                    top().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + moved, y0, 0));
                }
                top().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x0 + dx, y0, 0));
                break;
            case "record":
                // record:N,DEG the open camera sends N preview frames, 40 ms apart, while the phone turns DEG
                // degrees about the axis up its screen; before each frame the sensors report its attitude and gravity
                int frames = Integer.parseInt(arg.substring(0, arg.indexOf(',')));
                double turnBy = Double.parseDouble(arg.substring(arg.indexOf(',') + 1));
                for (int i = 0; i < frames; i++) {
                    // Always about the y axis, unlike tilt.
                    turn(turnBy / frames, false);
                    sendAttitude();
                    Device.gravity(attitude);
                    Device.previewFrame(top(), i);
                    Thread.sleep(40);
                    // Runs only what is due now, without advancing the clock or following started
                    // activities; perform's closing 500 ms idle does that.
                    shadowOf(Looper.getMainLooper()).idle();
                }
                break;
            case "install":
                // install:PACKAGE another app is on the device, e.g. WeChat (com.tencent.mm)
                PackageInfo installed = new PackageInfo();
                installed.packageName = arg;
                shadowOf(app.getPackageManager()).installPackage(installed);
                break;
            case "wechat":
                // wechat:FILE WeChat answers the app's sign-in request: the user agrees as the WeChat user whose
                // profile (openid, nickname, sex, ...) is the JSON in FILE
                Intent auth = takeHandOff(WXAPIFactory.ACTION_AUTH).intent;
                // The entry activity is named from the caller's package, and the request's state
                // is echoed back so the app can match the answer.
                Intent wechat = new Intent().setClassName(app, auth.getStringExtra("callerPackage") + ".wxapi.WXEntryActivity")
                        .putExtra("errCode", 0).putExtra("code", Store.randomString()).putExtra("state", auth.getStringExtra("state"))
                        .putExtra("profile", new String(Files.readAllBytes(Paths.get(arg)), StandardCharsets.UTF_8));
                push(Robolectric.buildActivity(Class.forName(wechat.getComponent().getClassName()).asSubclass(Activity.class), wechat), -1, null);
                break;
            case "camera":
                // camera:FILE the camera app answers the app's photo request with the photo in FILE, written to
                // the file that the app's FileProvider URI names
                HandOff shot = takeHandOff(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // FileProvider's private mapping turns the content URI back into the file the app
                // will read.
                Object paths = ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
                        ReflectionHelpers.ClassParameter.from(Context.class, app), ReflectionHelpers.ClassParameter.from(String.class, output.getAuthority()));
                File photo = ReflectionHelpers.callInstanceMethod(paths, "getFileForUri", ReflectionHelpers.ClassParameter.from(Uri.class, output));
                Files.copy(Paths.get(arg), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // With EXTRA_OUTPUT the answer carries no data intent; the photo is only in the
                // file.
                shadowOf(shot.requester.activity).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
                break;
            case "gallery":
                // gallery:FILE the gallery answers the app's pick with the picture FILE, kept in the device's pictures
                HandOff pick = takeHandOff(Intent.ACTION_PICK);
                File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(arg).getName());
                picture.getParentFile().mkdirs();
                Files.copy(Paths.get(arg), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Numbered in pick order: the first pick is .../media/1, the next .../media/2.
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures.size() + 1));
                pictures.put(uri, picture);
                // The provider reads pictures as it is queried, so earlier picks still resolve.
                ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreImages());
                shadowOf(pick.requester.activity).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
                break;
            case "code":
                // code:ID types the code of the last SMS that the phone got
                List<JsonObject> sms = server.store().find("sms", r -> true);
                ((EditText) find(arg)).setText(sms.get(sms.size() - 1).get("code").getAsString());
                break;
            case "pick":
                // pick:ID=VALUE turns the wheel ID to VALUE (a date picker to yyyy-M-d)
                View wheel = find(arg.substring(0, arg.indexOf('=')));
                String value = arg.substring(arg.indexOf('=') + 1);
                if (wheel instanceof DatePicker) {
                    String[] date = value.split("-");
                    ((DatePicker) wheel).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                } else {
                    // The private setter with notify true fires the wheel's change listener, as a
                    // user's turn would; VALUE is looked up among the displayed values.
                    ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                            ReflectionHelpers.ClassParameter.from(int.class, Arrays.asList(((NumberPicker) wheel).getDisplayedValues()).indexOf(value)),
                            ReflectionHelpers.ClassParameter.from(boolean.class, true));
                }
                break;
            case "back":
                // A dialog still shown takes back before its activity does.
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Both down and up are sent, because back is acted on when the key is released.
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dispatchKeyEvent(down);
                    dialog.dispatchKeyEvent(up);
                } else {
                    top().dispatchKeyEvent(down);
                    top().dispatchKeyEvent(up);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        // Each action but wait runs 500 ms of app time, so the app reacts and its starts are
        // followed.
        if (!verb.equals("wait")) {
            idle(500);
        }
        settle();
    }

    /** The last request handed to another app with this action, which that app now answers. */
    private HandOff takeHandOff(String action) {
        // From the newest down, and removed, so each request is answered once.
        for (int i = handOffs.size() - 1; i >= 0; i--) {
            if (action.equals(handOffs.get(i).intent.getAction())) {
                return handOffs.remove(i);
            }
        }
        throw new IllegalStateException("the app asked no other app for " + action);
    }

    /** The device's media store, as far as the gallery's pictures: the file path (DATA) of each. */
    private class MediaStoreImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (pictures.containsKey(uri)) {
                cursor.addRow(new Object[]{pictures.get(uri).getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's attitude as its rotation-vector sensor gives it: x, y, z, w and the heading accuracy. */
    private final float[] attitude = {0, 0, 0, 1, 0};

    /** Turns the phone's attitude by degrees about its own x or y axis. */
    private void turn(double degrees, boolean aboutX) {
        // Right-multiplies by the rotation quaternion (tx, ty, 0, c), so the turn is about the
        // phone's own axis; turn(90, false) from the start gives (0, 0.707, 0, 0.707).
        double half = Math.toRadians(degrees) / 2, c = Math.cos(half);
        double tx = aboutX ? Math.sin(half) : 0, ty = aboutX ? 0 : Math.sin(half);
        // All old values are read first, so the order of the four writes does not matter.
        double x = attitude[0], y = attitude[1], z = attitude[2], w = attitude[3];
        attitude[0] = (float) (w * tx + x * c - z * ty);
        attitude[1] = (float) (w * ty + y * c + z * tx);
        attitude[2] = (float) (x * ty - y * tx + z * c);
        attitude[3] = (float) (w * c - x * tx - y * ty);
    }

    /** Sends the phone's attitude to the app's sensor listeners, as the device does all the time. */
    private void sendAttitude() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(attitude.clone()).setTimestamp(System.nanoTime()).build());
    }

    /** The shown view with this id name, looked for in the topmost window (dialog or popup) first. */
    public View find(String idName) {
        List<View> found = findAll(idName);
        if (found.isEmpty()) {
            throw new IllegalStateException("no view '" + idName + "' is shown on " + top().getClass().getSimpleName());
        }
        return found.get(0);
    }

    /** The shown views with this id name in the topmost window that has any, in layout order (none: empty). */
    public List<View> findAll(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // 0 means the name is not in the app; then framework ids such as android:id/content are
        // tried.
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> roots = windows();
        // Windows are listed in the order they were added, so the search starts at the topmost and
        // falls back to lower ones only when it has no match.
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), id, found);
            if (!found.isEmpty()) {
                return found;
            }
        }
        return new ArrayList<>();
    }

    /** The text of the shown view with this id name. */
    public String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /** The texts of the shown views with this id name, in layout order. */
    public List<String> texts(String idName) {
        List<String> texts = new ArrayList<>();
        for (View view : findAll(idName)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The notes of the shown note list (a HomeFragment's recyclerView). */
    public List<Note> notes() {
        return ReflectionHelpers.getField(((RecyclerView) find("recyclerView")).getAdapter(), "mNoteList");
    }

    private static void collect(View view, int id, List<View> out) {
        // A hidden view hides its whole subtree; pager pages beside the current one count as
        // hidden too.
        if (!view.isShown() || offPage(view)) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** A page of a pager that is not its current page (the pages kept beside the shown one). */
    private static boolean offPage(View view) {
        if (!(view.getParent() instanceof ViewPager)) {
            return false;
        }
        ViewPager.LayoutParams page = (ViewPager.LayoutParams) view.getLayoutParams();
        // A pager's decor views are never pages.
        return !page.isDecor && (int) ReflectionHelpers.getField(page, "position") != ((ViewPager) view.getParent()).getCurrentItem();
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        // Root views of all windows in the order they were added; unshown ones are dropped.
        for (View view : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (view.isShown()) {
                roots.add(view);
            }
        }
        return roots;
    }

    private void push(ActivityController<? extends Activity> controller, int requestCode, Entry requester) {
        // A finishing top is not paused here; follow removes it.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        stack.add(new Entry(controller, requestCode, requester));
        controller.setup();
        // After setup, so the activity's views exist.
        Device.showSurfaces(controller.get());
    }

    /** The activity that started another: the topmost one that is not finishing. */
    private Entry starter() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).activity.isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    private void follow() throws Exception {
        // Repeats until a pass changes nothing, since a finish can resume an activity that starts
        // or finishes another.
        boolean changed = true;
        while (changed) {
            changed = false;
            IntentForResult started;
            // an activity that finished as it started another (the last one gone) may have left a start
            while ((top() != null || lastGone != null)
                    && (started = shadowOf(top() != null ? top() : lastGone).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                Intent intent = started.intent;
                if (intent.getComponent() == null) {
                    // a link or action that one of the app's own activities answers (as Android resolves it)
                    ComponentName resolved = intent.resolveActivity(app.getPackageManager());
                    if (resolved != null && resolved.getPackageName().equals(app.getPackageName())) {
                        intent.setComponent(resolved);
                    }
                }
                // Anything not resolved into the app's package is recorded as handed off, not
                // hosted, and needs no further pass.
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    handedOff.add(intent);
                    handOffs.add(new HandOff(intent, started.requestCode, starter()));
                    if (verbose) {
                        System.out.println("[app] hands to another app: " + intent);
                    }
                    continue;
                }
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // Only a start for a result (code of 0 or more) gets a requester; startActivity
                // records -1.
                Entry requester = started.requestCode >= 0 ? starter() : null;
                push(Robolectric.buildActivity(cls, intent), started.requestCode, requester);
                changed = true;
            }
            // From the top down, so removing entry i leaves the entries still to visit in place.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                if (entry.activity.isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    lastGone = entry.activity;
                    if (wasTop) {
                        // Only the top was resumed, so only it needs a pause before stop.
                        entry.controller.pause();
                    }
                    entry.controller.stop().destroy();
                    // After destroy and before the requester resumes, the order Android follows; a
                    // requester already gone gets nothing.
                    if (entry.requester != null && stack.contains(entry.requester)) {
                        shadowOf(entry.requester.activity).callOnActivityResult(entry.requestCode,
                                shadowOf(entry.activity).getResultCode(), shadowOf(entry.activity).getResultIntent());
                    }
                    // A new top that is itself finishing is removed when the loop reaches it.
                    if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                        stack.get(stack.size() - 1).controller.resume();
                    }
                    changed = true;
                }
            }
            if (changed) {
                // Runs what the lifecycle calls posted, before the next pass.
                shadowOf(Looper.getMainLooper()).idle();
                if (verbose) {
                    settle();
                }
            }
        }
    }

    /** Prints the new toasts and the screen: the top activity, its texts and those of a dialog over it. */
    private void settle() throws Exception {
        if (!verbose) {
            return;
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("[app] toast: " + ShadowToast.getTextOfLatestToast());
        }
        Activity activity = top();
        if (activity == null) {
            System.out.println("[app] no activity is left: the app is closed");
            return;
        }
        StringBuilder texts = new StringBuilder();
        List<View> roots = windows();
        View decor = activity.getWindow().getDecorView();
        // From the activity's window up through the windows over it; indexOf gives -1 when that
        // window is not shown, and the walk then starts from the first.
        for (int i = Math.max(0, roots.indexOf(decor)); i < roots.size(); i++) {
            collectTexts(roots.get(i), texts);
        }
        // The screenshot is of the topmost window.
        View screen = roots.isEmpty() ? decor : roots.get(roots.size() - 1);
        String shown = "[app] screen " + activity.getClass().getName()
                + (screen != decor ? " with a window over it" : "") + ": " + texts;
        // An unchanged screen is neither printed nor shot again.
        if (shown.equals(lastScreen)) {
            return;
        }
        lastScreen = shown;
        // e.g. app-3-ProfileActivity.png for the third new screen.
        String file = "app-" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png";
        write(screen, file);
        System.out.println(shown + "-> target/" + file);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field shows its hint in brackets instead.
            out.append(edit.getText().length() > 0 ? "[" + edit.getText() + "]" : "[" + edit.getHint() + "]").append(" | ");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void write(View root, String name) throws Exception {
        // A window not laid out yet is skipped, since Bitmap.createBitmap throws on a zero size.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
