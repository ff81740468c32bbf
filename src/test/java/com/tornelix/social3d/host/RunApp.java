package com.tornelix.social3d.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app hosted by Robolectric: mvn -q test-compile exec:exec -Dapp.actions="..." */
public final class RunApp {
    /**
     * Runs AppHost in this JVM and prints each failure's trace; the exit code is 1 if any test
     * failed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
