/*
 * Drives the guardians screen of MainActivity against the fake backend. setUp signs in, picks
 * drawer entry 1 and waits for the single stored row. The tests cover three cases: adding a
 * guardian through AddGuardianActivity and seeing it listed after a pause and resume; a refused
 * add that keeps the form open; and a delete that happens only once the dialog is confirmed. Each
 * check compares the screen with the count that stored() reads from the backend itself.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.brinozo.bus_track.activity.AddGuardianActivity;
import com.brinozo.bus_track.activity.MainActivity;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GuardiansTest {
    /**
     * The controller is kept, not just the activity, so a test can drive lifecycle steps such as
     * pause and resume.
     */
    private ActivityController<MainActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        controller = TestSupport.startMain();
        TestSupport.chooseEntry(controller.get(), 1);
        list = controller.get().findViewById(R.id.recyclerView);
        waitForRows(1);
    }

    private void waitForRows(final int rows) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    private int stored() {
        // Counts the subguardians array of the first guardian record in the fake backend's
        // "guardians" collection. It starts at one, matching setUp's wait for one row.
        return TestSupport.backend.get("guardians").get(0).getAsJsonObject().getAsJsonArray("subguardians").size();
    }

    /**
     * Fills the form's four fields and taps the add button; relation, number and email are fixed,
     * so only the name changes between calls.
     */
    private static void submit(AddGuardianActivity form, String name) {
        ((EditText) form.findViewById(R.id.guardianName)).setText(name);
        ((EditText) form.findViewById(R.id.guardianRelation)).setText("Uncle");
        ((EditText) form.findViewById(R.id.guardianContactNumber)).setText("+919876500002");
        ((EditText) form.findViewById(R.id.guardianContactEmail)).setText("uncle@example.com");
        form.findViewById(R.id.addParent).performClick();
    }

    @Test
    public void guardianAddedFromTheProfileMenuIsListedOnReturn() throws Exception {
        MainActivity activity = controller.get();
        MenuItem add = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_add_guardian);
        // The add action is visible only while the guardians entry is shown; after switching to
        // entry 0, the last assertion expects it hidden.
        assertTrue(add.isVisible());
        activity.onOptionsItemSelected(add);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final AddGuardianActivity form = Robolectric.buildActivity(AddGuardianActivity.class, intent).setup().get();

        // An empty name only brings up the required-name toast; the count of two after the second
        // submit shows that the first one added nothing.
        submit(form, "");
        assertEquals(form.getString(R.string.validation_required_guardian_name), ShadowToast.getTextOfLatestToast());
        submit(form, "Gopal Kumar");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals(2, stored());

        // Pausing and resuming lets MainActivity notice the addition and reload the list. The flag
        // check passes true as the default, so it succeeds only if the key exists and holds false.
        controller.pause().resume();
        waitForRows(2);
        assertFalse(new SharedPreferenceUtil(activity).getBooleanPreference("refresh_guardian", true));
        TestSupport.chooseEntry(activity, 0);
        assertFalse(add.isVisible());
    }

    @Test
    public void refusedAddShowsSomethingWrong() throws Exception {
        // Replacing the stored key with an unknown token makes the server refuse the add; the form
        // must then stay open with the generic error, and the backend must still hold one
        // guardian.
        new SharedPreferenceUtil(controller.get()).setStringPreference("api key", "Bearer unknown");
        AddGuardianActivity form = Robolectric.buildActivity(AddGuardianActivity.class).setup().get();
        submit(form, "Gopal Kumar");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(form.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(1, stored());
    }

    @Test
    public void confirmedDeleteRemovesTheGuardian() throws Exception {
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The negative button closes the dialog without deleting, so the count stays at one; the
        // second tap confirms with the positive button.
        TestSupport.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, stored());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Once the last guardian is deleted, the list has no rows and the empty view is shown in
        // its place.
        waitForRows(0);
        assertEquals(0, stored());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.emptyViewContainer).getVisibility());
    }
}
