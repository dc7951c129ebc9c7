package com.talsarel.drspeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the app as the launcher does and follows the activities it starts.
 */
public final class Launcher {

    /** The splash of the last start. */
    public static Activity splash;

    private Launcher() {
    }

    /**
     * Sends the package's MAIN/LAUNCHER intent, waits for the splash's background load and builds
     * the activity that the splash starts, which must be of the expected class.
     */
    public static <T extends Activity> T start(Class<T> expected) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no launcher activity", launch);
        Class<? extends Activity> splashClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        splash = Robolectric.buildActivity(splashClass, launch).setup().get();
        return build(expected, awaitStarted(splash));
    }

    /**
     * Builds the activity that from has just started, which must be of the expected class.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return build(expected, next);
    }

    /**
     * Runs the main looper until from starts an activity, for at most ten seconds.
     */
    public static Intent awaitStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    private static <T extends Activity> T build(Class<T> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
