/*
 * Drives the location screen, drawer entry 2, for the first child. setUp waits until both children
 * are cached and the form shows the server's pickup text. One test saves a new pickup text and
 * latitude, then checks the backend record, the cached student and the return to HomeFragment. The
 * other blanks a coordinate and expects a refusal toast with the backend left unchanged.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brinozo.bus_track.activity.MainActivity;
import com.brinozo.bus_track.fragment.HomeFragment;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {
    private MainActivity activity;
    private SharedPreferenceUtil preferences;
    private JsonObject child;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.startMain().get();
        preferences = new SharedPreferenceUtil(activity);
        // child is the fake backend's own JSON object, so later reads of it show what the server
        // stored after a save.
        child = TestSupport.backend.get("students").get(0).getAsJsonObject();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Helper.getStudents(preferences).size() == 2;
            }
        });
        TestSupport.chooseEntry(activity, 2);
        // This wait ends only once the form shows the first child's pickup text as the server
        // holds it, so both tests start from the server's values.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return field(R.id.pickupText).getText().toString().equals("Lake Road gate");
            }
        });
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void savedPlaceReachesServerAndCacheThenTheChildrenListShows() throws Exception {
        field(R.id.pickupText).setText("School gate");
        field(R.id.pickupLat).setText("12.5");
        activity.findViewById(R.id.save).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment;
            }
        });
        assertEquals("School gate", child.get("pickup_location_text").getAsString());
        assertEquals(12.5, child.get("pickup_location_lat").getAsDouble(), 0);
        // The cached student now reports a latitude of 12.5 as a boxed Double, so the local cache
        // was rewritten as well as the server record.
        assertEquals(Double.valueOf(12.5), Helper.getStudents(preferences).get(0).getPickup_location_lat());
    }

    @Test
    public void emptyCoordinateSendsNothing() {
        field(R.id.pickupText).setText("School gate");
        field(R.id.dropLong).setText("");
        activity.findViewById(R.id.save).performClick();
        // The check follows the click with no waiting, because the refusal toast is expected at
        // once; the backend's pickup text is still its original value.
        assertEquals(activity.getString(R.string.validation_location), ShadowToast.getTextOfLatestToast());
        assertEquals("Lake Road gate", child.get("pickup_location_text").getAsString());
    }
}
