/*
 * Drives the signed-in main screen through Robolectric: the drawer entries, the back key, the
 * start-up sync that fills the preference cache from the backend, and logout. Each test starts in
 * setUp, which resets the backend and Firebase sign-in through TestSupport and then opens
 * MainActivity already signed in, so no test depends on what another left behind. Work the
 * activity posts to the main looper only shows after the looper is idled. Results that arrive
 * later are polled for with TestSupport.waitFor, which keeps idling the looper.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinozo.bus_track.activity.MainActivity;
import com.brinozo.bus_track.activity.SignInActivity;
import com.brinozo.bus_track.activity.SplashActivity;
import com.brinozo.bus_track.fragment.AboutSchoolFragment;
import com.brinozo.bus_track.fragment.ContactFragment;
import com.brinozo.bus_track.fragment.HomeFragment;
import com.brinozo.bus_track.fragment.LocationFragment;
import com.brinozo.bus_track.fragment.ProfileFragment;
import com.brinozo.bus_track.fragment.SettingsFragment;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // reset must come first: it creates the backend on first use, restores its seed data and
        // signs out whoever the last test signed in.
        TestSupport.reset();
        activity = TestSupport.startMain().get();
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndBackReturnsHome() {
        // The drawer list holds seven rows, one more than the six screens checked below; row 6 is
        // the entry the logout test picks.
        assertEquals(7, ((ListView) activity.findViewById(R.id.navList)).getAdapter().getCount());
        Class<?>[] screens = {HomeFragment.class, ProfileFragment.class, LocationFragment.class, SettingsFragment.class,
                AboutSchoolFragment.class, ContactFragment.class};
        // Titles are read from the same string array the action bar is expected to show, so
        // positions in screens must line up with positions in that array.
        String[] titles = activity.getResources().getStringArray(R.array.nav_item_activity_titles);
        // Goes from the last entry to the first so each choice replaces a different screen and the
        // loop ends back on Home (i = 0).
        for (int i = screens.length - 1; i >= 0; i--) {
            assertEquals(screens[i], TestSupport.chooseEntry(activity, i).getClass());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
        }

        // Picks row 4 so that back has a screen other than Home to leave.
        TestSupport.chooseEntry(activity, 4);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The false argument skips the animation, so the drawer is open at once and no animation
        // time has to pass.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back must only close it: the frame still holds AboutSchoolFragment
        // afterwards.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AboutSchoolFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        // With the drawer closed, back from a screen other than Home returns to Home and restores
        // its title; one more back from Home finishes the activity.
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        assertEquals(titles[0], activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startUpSyncCachesSettingsAndGuardian() throws Exception {
        final SharedPreferenceUtil preferences = new SharedPreferenceUtil(activity);
        // The sync answers later than setup, so this waits until both the settings and the
        // guardian are in the preference cache.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Helper.getSettings(preferences) != null && Helper.getGuardian(preferences) != null;
            }
        });
        assertEquals("Green Valley School", Helper.getSettings(preferences).getSchool_name());
        // The drawer header shows the cached guardian's name.
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
        // Reads the first guardian straight from the backend's in-memory state; it must hold the
        // current instance token and a pickup reminder of 10.
        JsonObject guardian = TestSupport.backend.get("guardians").get(0).getAsJsonObject();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), guardian.get("device_token").getAsString());
        assertEquals(10, guardian.get("pickup_reminder").getAsInt());

        // Renames the guardian on the server side only, so only a new fetch can put the new name
        // in the cache.
        guardian.addProperty("name", "Ravi K");
        // Holding the backend's monitor blocks its synchronized handle(), so no request from the
        // new activity is answered before that activity is destroyed; the wait below then shows
        // the cache still gets the new name after destroy.
        synchronized (TestSupport.backend) {
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
        }
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Ravi K".equals(Helper.getGuardian(preferences).getName());
            }
        });
    }

    @Test
    public void logoutAsksThenSignsOutAndTheNextLaunchSignsIn() {
        // Row 6 opens a confirm dialog; the negative button must leave the user signed in and the
        // activity running.
        TestSupport.chooseEntry(activity, 6);
        TestSupport.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        TestSupport.chooseEntry(activity, 6);
        // Confirming signs out of Firebase and finishes the activity.
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A new splash after logout must route to sign-in once its one-second delay has run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SignInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
