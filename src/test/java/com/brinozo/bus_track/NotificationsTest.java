/*
 * Feeds data messages straight into MyFirebaseMessagingService.onMessageReceived and checks what
 * reaches the notification tray, the stored notification list and an open NotificationsFragment.
 * Each test resets the backend and sign-in first, and Robolectric creates the service with no real
 * push delivery. The second test opens MainActivity signed in and toggles the messages fragment
 * from the toolbar action. It then checks that a message received while that fragment is open
 * updates its list.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brinozo.bus_track.activity.MainActivity;
import com.brinozo.bus_track.fragment.NotificationsFragment;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Notification;
import com.brinozo.bus_track.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /**
     * Builds a payload with a title and, unless body is null, a body; the idle afterwards lets any
     * work the service posted to the main looper run before the caller checks.
     */
    private void receive(String title, String body) {
        HashMap<String, String> data = new HashMap<>();
        data.put("title", title);
        if (body != null) {
            data.put("body", body);
        }
        service.onMessageReceived(new RemoteMessage("bus-track", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachMessagePostsANewNotificationAndIsStoredNewestFirst() {
        // Three messages go in but only two are expected in the tray and in storage, so the one
        // without a body is dropped.
        receive("Picked up", "Anu was picked up");
        receive("Reached school", "Anu reached school");
        receive("No body", null);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).size());
        // The two notifications are found under ids 0 and 1, so each message gets its own id
        // rather than replacing the previous one.
        assertNotNull(shadowOf(manager).getNotification(0));
        assertNotNull(shadowOf(manager).getNotification(1));
        ArrayList<Notification> stored = Helper.getNotifications(new SharedPreferenceUtil(service));
        assertEquals(2, stored.size());
        // The stored list reads newest first: the second message is at index 0.
        assertEquals("Reached school", stored.get(0).getTitle());
    }

    @Test
    public void openListShowsANewMessageOnTopAndASecondTapCloses() throws Exception {
        receive("Picked up", "Anu was picked up");
        MainActivity activity = TestSupport.startMain().get();
        // The messages item lives in the toolbar's menu; passing it to onOptionsItemSelected acts
        // as a tap.
        MenuItem messages = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_message);
        activity.onOptionsItemSelected(messages);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up with its class name as tag, so the activity is expected to add
        // it under that tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(NotificationsFragment.class.getName());
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // A message received while the list is open must be added without reopening it; the same
        // adapter now counts two.
        receive("Reached school", "Anu reached school");
        assertEquals(2, list.getAdapter().getItemCount());
        // The list is measured and laid out by hand so that view holders exist for
        // findViewHolderForAdapterPosition; 0 is an unspecified measure spec.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        TextView top = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("Reached school", top.getText().toString());

        // A second tap on the same action removes the fragment at once.
        activity.onOptionsItemSelected(messages);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(NotificationsFragment.class.getName()));
        // Opened a third time, back must close the fragment and not finish the activity.
        activity.onOptionsItemSelected(messages);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(NotificationsFragment.class.getName()));
        assertEquals(false, activity.isFinishing());
    }
}
