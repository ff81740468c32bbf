package com.tornelix.social3d.host;

import com.tornelix.social3d.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Hosts the app (not a test: {@link RunApp} runs it, Surefire does not match it). Starts the backend
 * replacement, launches SplashActivity through Social3DApp, performs the actions of app.actions
 * (separated by ';') and lets the app run app.seconds more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver(true);
        driver.startServer();
        try {
            driver.launch(SplashActivity.class);
            // A missing property splits into one empty action, and blanks are skipped, so no
            // actions or a trailing ';' perform nothing.
            for (String action : System.getProperty("app.actions", "").split(";")) {
                if (!action.trim().isEmpty()) {
                    driver.perform(action.trim());
                }
            }
            // app.seconds is whole seconds, 5 by default: 5 gives 5000 ms.
            driver.idle(Long.getLong("app.seconds", 5) * 1000);
            System.out.println("[app] stopped on " + (driver.top() == null ? "nothing" : driver.top().getClass().getName()));
        } finally {
            // Runs even when launch or an action throws, so the backend replacement is stopped in
            // every case.
            driver.stop();
        }
    }
}
