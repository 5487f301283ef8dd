/*
 * Checks the home screen's child list against the fake backend. After the signed-in start, both
 * children appear and are cached in preferences, and tapping the first opens a detail screen
 * showing that child's driver, bus and school. Started directly instead, MainActivity must show
 * the empty view with its message.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinozo.bus_track.activity.MainActivity;
import com.brinozo.bus_track.activity.StudentDetailActivity;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Student;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void serverChildrenAreListedAndATapShowsThatChildsContacts() throws Exception {
        MainActivity activity = TestSupport.startMain().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is filled by an asynchronous request whose callback is posted to the main
        // looper, so the test polls until the adapter reports two rows instead of asserting at
        // once.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals(2, Helper.getStudents(new SharedPreferenceUtil(activity)).size());
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap only starts an Intent; Robolectric records it, and the Parcelable "student"
        // extra is checked before any activity is built from it.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Anu Kumar", ((Student) detail.getParcelableExtra("student")).getName());

        // recreate() destroys and rebuilds the detail activity, so the assertions after it also
        // show that its fields survive a configuration change. Idling the main looper runs
        // whatever it posted.
        StudentDetailActivity detailActivity = Robolectric.buildActivity(StudentDetailActivity.class, detail).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anu Kumar", text(detailActivity, R.id.studentName));
        assertEquals("Suresh", text(detailActivity, R.id.driver_name));
        assertEquals("KA-01-F-1234", text(detailActivity, R.id.bus_number));
        assertEquals("DL-0420110012345", text(detailActivity, R.id.licence_num));
        assertEquals("+918040000000", text(detailActivity, R.id.school_num));
        detailActivity.findViewById(R.id.dialDriver).performClick();
        // The dial button starts an ACTION_DIAL intent with a tel URI, and the driver's number is
        // read back from its scheme-specific part.
        Intent dial = shadowOf(detailActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getScheme());
        assertEquals("+919800000011", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void refusedListWithNothingCachedShowsTheEmptyView() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View empty = activity.findViewById(R.id.emptyViewContainer);
                return empty != null && empty.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(activity.getString(R.string.empty_home), text(activity, R.id.emptyViewText));
    }

    /**
     * Reads the current text of the view with the given id; it throws ClassCastException if that
     * view is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
