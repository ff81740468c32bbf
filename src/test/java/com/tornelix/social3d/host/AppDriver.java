package com.tornelix.social3d.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the device's part for the app hosted by Robolectric: starts the backend replacement, keeps
 * Android's activity stack (results go back to the activity that asked for them), runs the main
 * looper, performs user actions on the topmost window, and prints each screen with a screenshot.
 */
public class AppDriver {
    private static final long STEP_MS = 100;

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

    private final List<Entry> stack = new ArrayList<>();
    /** Intents the app handed to other apps (a browser, a camera), which are not hosted here. */
    public final List<Intent> handedOff = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean verbose;
    private BackendServer server;
    private int screens;
    private int toasts;
    private String lastScreen = "";

    public AppDriver(boolean verbose) {
        this.verbose = verbose;
    }

    /** Starts the backend replacement on the port of the app's server setting. */
    public BackendServer startServer() throws Exception {
        server = BackendServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
        return server;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    public Activity launch(Class<? extends Activity> launcher) throws Exception {
        Intent intent = new Intent(app, launcher);
        push(Robolectric.buildActivity(launcher, intent), -1, null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** Runs the main looper for ms of app time, following the activities that start and finish. */
    public void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(20);
            follow();
        }
    }

    /** Runs the looper until the condition holds (the server answers in real time); false after 10 s. */
    public boolean await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(STEP_MS);
        }
        return true;
    }

    /** One action: tap:ID, type:ID=TEXT, back or wait:MS. */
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
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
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
        if (!verb.equals("wait")) {
            idle(500);
        }
        settle();
    }

    /** The shown view with this id name, looked for in the topmost window (dialog or popup) first. */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalStateException("no view '" + idName + "' is shown on " + top().getClass().getSimpleName());
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (View view : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (view.isShown()) {
                roots.add(view);
            }
        }
        return roots;
    }

    private void push(ActivityController<? extends Activity> controller, int requestCode, Entry requester) {
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        stack.add(new Entry(controller, requestCode, requester));
        controller.setup();
    }

    private void follow() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            IntentForResult started;
            while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                Intent intent = started.intent;
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    handedOff.add(intent);
                    if (verbose) {
                        System.out.println("[app] hands to another app: " + intent);
                    }
                    continue;
                }
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Entry requester = started.requestCode >= 0 ? stack.get(stack.size() - 1) : null;
                push(Robolectric.buildActivity(cls, intent), started.requestCode, requester);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                if (entry.activity.isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (wasTop) {
                        entry.controller.pause();
                    }
                    entry.controller.stop().destroy();
                    if (entry.requester != null && stack.contains(entry.requester)) {
                        shadowOf(entry.requester.activity).callOnActivityResult(entry.requestCode,
                                shadowOf(entry.activity).getResultCode(), shadowOf(entry.activity).getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                        stack.get(stack.size() - 1).controller.resume();
                    }
                    changed = true;
                }
            }
            if (changed) {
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
        for (int i = Math.max(0, roots.indexOf(decor)); i < roots.size(); i++) {
            collectTexts(roots.get(i), texts);
        }
        View screen = roots.isEmpty() ? decor : roots.get(roots.size() - 1);
        String shown = "[app] screen " + activity.getClass().getName()
                + (screen != decor ? " with a window over it" : "") + ": " + texts;
        if (shown.equals(lastScreen)) {
            return;
        }
        lastScreen = shown;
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
