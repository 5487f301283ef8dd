/*
 * Shared helpers for the Robolectric tests: the backend in a static field, sign-in, opening the
 * main screen, tapping drawer entries and dialog buttons, and waiting for results. Every helper
 * ends by idling the main looper so work it posted has run before the caller asserts. reset must
 * run first in each test, since it creates the backend and sets the URL property. signIn relies on
 * the PhoneAuthProvider log that lastCode reads.
 */
package com.brinozo.bus_track;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.brinozo.bus_track.activity.MainActivity;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import busapi.BusBackend;

/**
 * Starts the backend replacement once, on a free port, and points ApiUtils at it; each test starts
 * from its seed data with nobody signed in.
 */
public class TestSupport {
    /**
     * The number signIn uses; tests compare stored keys and sent requests against it.
     */
    public static final String PHONE = "+919876543210";
    /**
     * Public so tests can read and change the server's records directly; null until the first
     * reset.
     */
    public static BusBackend backend;

    public static void reset() throws Exception {
        // Later calls reuse the same server and only restore its data.
        if (backend == null) {
            backend = new BusBackend(0);
            System.setProperty("bus_track.api_url", backend.url());
        }
        backend.reset();
        // Signing out here means every test starts with no current user, whatever the previous
        // test did.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Signs in and opens MainActivity on the children list.
     */
    public static ActivityController<MainActivity> startMain() throws Exception {
        signIn();
        // setup() takes the activity through create, start and resume; the idle then lets its
        // posted work finish.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Chooses a drawer entry as a user does: open the drawer, tap the entry, let the drawer close.
     */
    public static Fragment chooseEntry(MainActivity activity, int position) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // No animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        ListView navList = activity.findViewById(R.id.navList);
        // Passes the position as both the row index and the id.
        navList.performItemClick(navList.getChildAt(position), position, position);
        // Any screen change the click posted runs during the idle that follows.
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever now fills the frame, so callers can check which fragment the entry
        // opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Taps a button of the dialog on screen.
     */
    public static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so the click handler, and any work it posts, has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for 5 s at most.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses real time, not Robolectric's clock, because the backend answers on its
        // own server thread; the 10 ms sleep gives that thread time before the looper is idled
        // again.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!condition.call()) {
            if (System.nanoTime() > deadline) {
                // fail throws, so the loop ends here with a test failure.
                fail("condition not met in time");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The last code that the Firebase stand-in "sent", from the log.
     */
    public static String lastCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The code is the last six characters of the newest PhoneAuthProvider log message; with no
        // such logs, get(-1) throws.
        String message = logs.get(logs.size() - 1).msg;
        return message.substring(message.length() - 6);
    }

    /**
     * Signs PHONE in through the Firebase stand-in and stores its token as the sign-in screen does.
     */
    public static void signIn() throws Exception {
        // A one-element array lets the anonymous callback hand the verification id back.
        final String[] verificationId = new String[1];
        // Only onCodeSent matters here; the other callbacks are left empty.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(PHONE, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        // The idle lets onCodeSent run and the code log be written before lastCode reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-in task is not waited on; if no current user is set by the next line,
        // getIdToken is called on null and throws NullPointerException.
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], lastCode()));
        // getResult() is read without waiting on the task, and the token is stored with the
        // "Bearer " prefix, the form the backend's Authorization check splits on ':'.
        Task<GetTokenResult> token = FirebaseAuth.getInstance().getCurrentUser().getIdToken(true);
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication())
                .setStringPreference("api key", "Bearer " + token.getResult().getToken());
    }
}
