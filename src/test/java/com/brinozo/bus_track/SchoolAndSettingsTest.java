/*
 * Checks the screens that read or write server data from the signed-in main screen: the
 * notification settings form, the about-school page and the support form. setUp waits until
 * start-up sync has cached both the guardian and the settings, so each screen can find that data
 * when it opens. The tests then compare what the UI sent with the backend's in-memory records.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.brinozo.bus_track.activity.MainActivity;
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
public class SchoolAndSettingsTest {
    private MainActivity activity;
    private SharedPreferenceUtil preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = TestSupport.startMain().get();
        preferences = new SharedPreferenceUtil(activity);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Helper.getGuardian(preferences) != null && Helper.getSettings(preferences) != null;
            }
        });
    }

    @Test
    public void changedSwitchReachesServerAndCache() throws Exception {
        // Row 3 is settings; with the seed data the left-school switch starts off and the drop
        // reminder is 15.
        TestSupport.chooseEntry(activity, 3);
        Switch leftSchool = activity.findViewById(R.id.notificationLeftSchool);
        assertFalse(leftSchool.isChecked());
        assertEquals("15", ((EditText) activity.findViewById(R.id.dropReminder)).getText().toString());
        leftSchool.setChecked(true);
        // Save goes over HTTP; the wait ends once the cached guardian has the switch on, and then
        // the backend record must hold it too, with the untouched reminder still 15.
        activity.findViewById(R.id.save).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Helper.getGuardian(preferences).isNotification_left_school();
            }
        });
        JsonObject guardian = TestSupport.backend.get("guardians").get(0).getAsJsonObject();
        assertTrue(guardian.get("notification_left_school").getAsBoolean());
        assertEquals(15, guardian.get("drop_reminder").getAsInt());
    }

    @Test
    public void aboutSchoolShowsTheServedSchool() {
        // Row 4 is about school; its name comes from the settings the backend serves.
        TestSupport.chooseEntry(activity, 4);
        assertEquals("Green Valley School", ((TextView) activity.findViewById(R.id.schoolName)).getText().toString());
    }

    @Test
    public void supportMessageReachesTheServerAndAnEmptyOneIsNotSent() throws Exception {
        // Row 5 is the contact form; sending with nothing typed must give the empty-message toast
        // and send nothing.
        TestSupport.chooseEntry(activity, 5);
        final EditText message = activity.findViewById(R.id.message);
        activity.findViewById(R.id.send).performClick();
        assertEquals(activity.getString(R.string.validation_empty_message), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.subject)).setText("Bus late");
        message.setText("The bus was late today.");
        activity.findViewById(R.id.send).performClick();
        // The form clearing its message is the sign that the request has completed.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.getText().length() == 0;
            }
        });
        // 100 is the id the backend gives the first record it adds after reset, so the toast
        // reports the new support record's id.
        assertEquals(activity.getString(R.string.support_sent, 100), ShadowToast.getTextOfLatestToast());
        JsonObject request = TestSupport.backend.get("support").get(0).getAsJsonObject();
        assertEquals("The bus was late today.", request.get("message").getAsString());
        // The number was never typed into the form, so it is filled in from the signed-in user.
        assertEquals(TestSupport.PHONE, request.get("mobile_number").getAsString());
    }
}
