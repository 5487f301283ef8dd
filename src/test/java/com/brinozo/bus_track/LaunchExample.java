/*
 * Runs as a JUnit test only to follow the chain of starts; it asserts nothing, so it passes
 * whenever that chain ends without an exception.
 */
package com.brinozo.bus_track;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start: with the backend replacement running, starts the manifest's launcher
 * activity as the launcher would, and prints the screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        TestSupport.reset();
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brinozo.bus_track");
        Activity activity = null;
        // Each pass builds the activity the intent names, runs its main looper for one second so
        // that work posted within that time executes, and takes the next intent it started. The
        // loop stops at the first activity that starts nothing, and that activity is what gets
        // printed.
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Reached " + activity.getClass().getSimpleName());
    }
}
