/*
 * Walks the phone sign-in screen from number entry through the confirm dialog to the code step,
 * the resend, and the switch to MainActivity. One field, mobile_num, takes first the number and
 * then the code, and text1 shows the status line. The helpers below therefore fill that field,
 * press the fab and read text1. Codes are read back from the PhoneAuthProvider log through
 * TestSupport.lastCode, and an unregistered number gets no code at all.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinozo.bus_track.activity.MainActivity;
import com.brinozo.bus_track.activity.SignInActivity;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private SignInActivity activity;
    private EditText field;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        field = activity.findViewById(R.id.mobile_num);
    }

    /**
     * Typing and pressing the fab is the only submit path used; the idle lets the toast or dialog
     * it raises appear.
     */
    private void submit(String text) {
        field.setText(text);
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Submits the digits and confirms them; waits for the code field or the not-registered text.
     */
    private void confirm(String digits) throws Exception {
        // The wait ends on any change to text1 rather than on one expected text, so the same
        // helper serves both outcomes.
        final String before = text(R.id.text1);
        submit(digits);
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(R.id.text1).equals(before);
            }
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registeredNumberSignsInWithTheSentCode() throws Exception {
        // Empty and non-digit input are each rejected with their own toast before any dialog is
        // shown.
        submit("");
        assertEquals(activity.getString(R.string.validation_empty_phone), ShadowToast.getTextOfLatestToast());
        submit("abc");
        assertEquals(activity.getString(R.string.validation_invalid_phone), ShadowToast.getTextOfLatestToast());

        // Ten digits are shown in the dialog title as the full PHONE number; cancelling leaves the
        // typed digits in place.
        submit("9876543210");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(TestSupport.PHONE, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        TestSupport.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("9876543210", field.getText().toString());

        // After confirming, the same field is cleared and given the code hint.
        confirm("9876543210");
        assertEquals(activity.getString(R.string.otp_sent_message, TestSupport.PHONE), text(R.id.text1));
        assertEquals(activity.getString(R.string.hint_otp), field.getHint().toString());
        assertEquals("", field.getText().toString());

        // Resend stays hidden until a 60-second timer has run; idleFor moves Robolectric's clock
        // forward rather than really waiting.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.resend).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resend).getVisibility());
        activity.findViewById(R.id.resend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One log line per code sent: the first send plus the resend.
        assertEquals(2, ShadowLog.getLogsForTag("PhoneAuthProvider").size());

        // The right code stores a Bearer ID token under "api key", starts MainActivity and
        // finishes sign-in.
        submit(TestSupport.lastCode());
        assertTrue(new SharedPreferenceUtil(activity).getStringPreference("api key", "").startsWith("Bearer idtoken:" + TestSupport.PHONE));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unregisteredNumberGetsNoCodeAndWrongCodeSignsNobodyIn() throws Exception {
        // A number the backend does not know gets the not-registered text and no code log.
        confirm("9000000000");
        assertEquals(activity.getString(R.string.phone_not_registered, "+919000000000"), text(R.id.text1));
        assertTrue(ShadowLog.getLogsForTag("PhoneAuthProvider").isEmpty());

        confirm("9876543210");
        String code = TestSupport.lastCode();
        // Picks a six-digit code sure to differ from the one sent, whichever value lastCode
        // returned.
        submit(code.equals("000000") ? "111111" : "000000");
        // A wrong code gives a toast only: no user is signed in and no activity starts.
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
