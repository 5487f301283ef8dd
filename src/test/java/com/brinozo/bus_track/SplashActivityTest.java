/*
 * Checks where the splash screen sends the user: to sign-in after a one-second delay when nobody
 * is signed in, or at once to MainActivity when a user is signed in, after a fresh token is
 * stored. idleFor moves the main looper's clock, so the delay is tested to the millisecond without
 * real waiting.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinozo.bus_track.activity.MainActivity;
import com.brinozo.bus_track.activity.SignInActivity;
import com.brinozo.bus_track.activity.SplashActivity;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void signedOutGoesToSignInAfterOneSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 900 ms nothing has started; the next 100 ms reaches the one-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SignInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInStoresFreshTokenAndGoesToMain() throws Exception {
        TestSupport.signIn();
        SharedPreferenceUtil preferences = new SharedPreferenceUtil(org.robolectric.RuntimeEnvironment.getApplication());
        // Clears the stored key so the check below can only pass if the splash wrote a new one.
        preferences.setStringPreference("api key", null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getStringPreference("api key", "").startsWith("Bearer idtoken:" + TestSupport.PHONE));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Letting the second run out afterwards must start nothing more, so the signed-in path
        // does not also fire the sign-in timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
