/*
 * Runs the main drawer screen: a drawer list chooses which content fragment fills the frame, and
 * the swap happens when the drawer closes. The choice lives in the static navItemIndex and
 * CURRENT_TAG. Drawer clicks, the back button and the "PICKUP_DROP_UPDATED" broadcast set these
 * before calling loadHomeFragment, which retitles the toolbar and posts a replace unless a
 * fragment with that tag already exists. On creation it also fetches settings and sends the
 * Firebase token with the stored reminder choices, then refreshes the drawer header from the
 * reply. The options menu opens guardian entry or toggles a notifications fragment on the back
 * stack.
 */
package com.brinozo.bus_track.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brinozo.bus_track.R;
import com.brinozo.bus_track.adapter.DrawerListAdapter;
import com.brinozo.bus_track.fragment.AboutSchoolFragment;
import com.brinozo.bus_track.fragment.ContactFragment;
import com.brinozo.bus_track.fragment.HomeFragment;
import com.brinozo.bus_track.fragment.LocationFragment;
import com.brinozo.bus_track.fragment.NotificationsFragment;
import com.brinozo.bus_track.fragment.ProfileFragment;
import com.brinozo.bus_track.fragment.SettingsFragment;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Guardian;
import com.brinozo.bus_track.model.GuardianUpdateRequest;
import com.brinozo.bus_track.model.NavItem;
import com.brinozo.bus_track.model.SettingResponse;
import com.brinozo.bus_track.network.ApiUtils;
import com.brinozo.bus_track.network.BusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Tag of the fragment meant to fill the frame. Because it is static, its value outlives any
     * one activity instance, and onCreate resets it to TAG_HOME.
     */
    public static String CURRENT_TAG;
    /**
     * These strings double as FragmentManager tags, so they must stay distinct or the
     * already-shown check in loadHomeFragment would match the wrong fragment.
     */
    private static final String TAG_HOME = "home";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_LOCATION = "edit location";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_SCHOOL = "about school";
    private static final String TAG_CONTACTS = "contact us";
    private static final String TAG_LOGOUT = "logout";
    /**
     * Indexes both the drawer positions and activityTitles. Values 0 through 5 map to fragments in
     * getHomeFragment; the logout position 6 is never stored here.
     */
    public static int navItemIndex = 0;

    private Handler mHandler;
    private String[] activityTitles;
    private DrawerLayout drawer;
    private ListView mDrawerList;
    ArrayList<NavItem> mNavItems;
    /**
     * Resets to the home entry when "PICKUP_DROP_UPDATED" arrives. If a fragment tagged "home" is
     * already present, only the title is refreshed and nothing reloads.
     */
    private BroadcastReceiver pickupDropUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }
    };
    private ImageView userImage;
    private TextView userName;
    private Menu menu;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * On "ENABLE_ADD", menu item 0 shows for every entry except profile (index 1), where item 1
     * shows instead. This depends on the inflated menu having at least two items in that order.
     */
    private BroadcastReceiver enableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // menu stays null until onCreateOptionsMenu runs, so a broadcast that arrives earlier
            // changes nothing.
            if (menu != null) {
                menu.getItem(0).setVisible(navItemIndex != 1);
                menu.getItem(1).setVisible(navItemIndex == 1);
            }
        }
    };

    static {
        // Static initialisers run once per loaded class, so CURRENT_TAG already holds the home tag
        // before any instance exists.
        CURRENT_TAG = TAG_HOME;
        // Lets AppCompat resolve vector drawables referenced from resources on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both receivers are registered only between onResume and onPause. Broadcasts sent while
        // the activity is paused are therefore dropped, not queued.
        LocalBroadcastManager.getInstance(this).registerReceiver(pickupDropUpdatedReceiver, new IntentFilter("PICKUP_DROP_UPDATED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(enableReceiver, new IntentFilter("ENABLE_ADD"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pickupDropUpdatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(enableReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPreferenceUtil = new SharedPreferenceUtil(this);
        // Must be loaded before loadHomeFragment runs, because setToolbarTitle indexes this array
        // by navItemIndex.
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        initUi();

        // Resets any static state left by an earlier instance. After a recreation that restored
        // some other fragment, the missing "home" tag makes loadHomeFragment switch back to home.
        navItemIndex = 0;
        CURRENT_TAG = TAG_HOME;
        loadHomeFragment();
        updateSettings();
    }

    private void initUi() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.GoogleSansTextAppearance);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.navList);

        userName = findViewById(R.id.userName);
        userImage = findViewById(R.id.userImage);
        // The header is filled only when the stored guardian has a non-empty name. Otherwise the
        // layout defaults remain until the updateGuardian reply in updateSettings arrives.
        Guardian guardian = Helper.getGuardian(sharedPreferenceUtil);
        if (guardian != null && !TextUtils.isEmpty(guardian.getName())) {
            userName.setText(guardian.getName());
            Glide.with(this).load(guardian.getImage_url()).apply(new RequestOptions().placeholder(R.drawable.logo)).into(userImage);
        }

        // Entry order here must match the position switch below and the activityTitles array;
        // position 6 is logout and has no title lookup.
        mNavItems = new ArrayList<>();
        mNavItems.add(new NavItem(getString(R.string.nav_title_children), getString(R.string.nav_sub_title_children), R.drawable.ic_people_primary_14dp));
        mNavItems.add(new NavItem(getString(R.string.nav_title_profile), getString(R.string.nav_sub_title_profile), R.drawable.ic_person_add_primary_14dp));
        mNavItems.add(new NavItem(getString(R.string.nav_title_location), getString(R.string.nav_sub_title_location), R.drawable.ic_edit_location_primary_14dp));
        mNavItems.add(new NavItem(getString(R.string.nav_title_setting), getString(R.string.nav_sub_title_setting), R.drawable.ic_settings_primary_14dp));
        mNavItems.add(new NavItem(getString(R.string.nav_title_about), getString(R.string.nav_sub_title_about), R.drawable.ic_school_primary_14dp));
        mNavItems.add(new NavItem(getString(R.string.nav_title_contact), getString(R.string.nav_sub_title_contact), R.drawable.ic_email_primary_14dp));
        mNavItems.add(new NavItem(getString(R.string.nav_title_logout), getString(R.string.nav_sub_title_logout), R.drawable.ic_exit_to_app_black_24dp));

        DrawerListAdapter mAdapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(mAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks only record the choice and close the drawer. The fragment swap itself
                // happens in onDrawerClosed.
                switch (position) {
                    case 0:
                        navItemIndex = position;
                        MainActivity.CURRENT_TAG = TAG_HOME;
                        break;
                    case 1:
                        navItemIndex = position;
                        MainActivity.CURRENT_TAG = TAG_PROFILE;
                        break;
                    case 2:
                        navItemIndex = position;
                        MainActivity.CURRENT_TAG = TAG_LOCATION;
                        break;
                    case 3:
                        navItemIndex = position;
                        MainActivity.CURRENT_TAG = TAG_SETTINGS;
                        break;
                    case 4:
                        navItemIndex = position;
                        MainActivity.CURRENT_TAG = TAG_SCHOOL;
                        break;
                    case 5:
                        navItemIndex = position;
                        MainActivity.CURRENT_TAG = TAG_CONTACTS;
                        break;
                    case 6:
                        // Logout leaves navItemIndex and CURRENT_TAG unchanged. The drawer close
                        // that follows therefore finds the current fragment and only resets the
                        // title while the dialog is open.
                        confirmLogout();
                        break;
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Runs on every close, including a swipe with no selection. The tag check in
                // loadHomeFragment reduces that case to a title refresh.
                loadHomeFragment();
                super.onDrawerClosed(drawerView);
            }

            // Hides any open soft keyboard, using the drawer's window token, as the drawer opens.
            @Override
            public void onDrawerOpened(View drawerView) {
                ((InputMethodManager) getApplicationContext().getSystemService(
                        INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        drawer.getWindowToken(), 0);
                super.onDrawerOpened(drawerView);
            }

        };
        drawer.addDrawerListener(mDrawerToggle);
        // Matches the toolbar's drawer indicator to the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    private void confirmLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.logout_title)
                .setMessage(R.string.logout_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Signs out of Firebase and finishes only this activity; what appears next
                        // depends on the activities beneath it.
                        FirebaseAuth.getInstance().signOut();
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void updateSettings() {
        BusService busService = ApiUtils.getClient().create(BusService.class);

        // The settings request and the guardian update below are enqueued independently, so either
        // may finish first and neither waits for the other.
        busService.settings(sharedPreferenceUtil.getStringPreference("api key", null)).enqueue(new Callback<SettingResponse>() {
            @Override
            public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                if (response.isSuccessful()) {
                    // Only successful replies reach Helper.setSettings; on failure nothing is
                    // written, so earlier stored settings stay as they were.
                    Helper.setSettings(sharedPreferenceUtil, response.body());
                }

            }

            @Override
            public void onFailure(Call<SettingResponse> call, Throwable t) {
                t.getMessage();
            }
        });

        Guardian guardian = Helper.getGuardian(sharedPreferenceUtil);

        // With a stored guardian, its two reminders and four notification flags go along with the
        // token. Without one, only the token is sent.
        GuardianUpdateRequest guardianUpdateRequest = guardian != null ? new GuardianUpdateRequest(
                FirebaseInstanceId.getInstance().getToken(),
                guardian.getPickup_reminder(),
                guardian.getDrop_reminder(),
                guardian.isNotification_pickup(),
                guardian.isNotification_drop(),
                guardian.isNotification_reached_school(),
                guardian.isNotification_left_school()
        ) : new GuardianUpdateRequest(FirebaseInstanceId.getInstance().getToken());
        busService.updateGuardian(
                sharedPreferenceUtil.getStringPreference("api key", null),
                guardianUpdateRequest
        ).enqueue(new Callback<Guardian>() {
            @Override
            public void onResponse(Call<Guardian> call, Response<Guardian> response) {
                if (response.isSuccessful()) {
                    // The reply is handed to Helper.setGuardian, the counterpart of the
                    // Helper.getGuardian read that initUi uses for the header.
                    Helper.setGuardian(sharedPreferenceUtil, response.body());
                    // This callback can arrive after the activity is destroyed, e.g. by a
                    // rotation, and Glide refuses a load for a destroyed activity.
                    if (userName != null) {
                        userName.setText(response.body().getName());
                    }
                    // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices skip
                    // that check and always load the image.
                    if (userImage != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                        Glide.with(MainActivity.this).load(response.body().getImage_url()).apply(new RequestOptions().placeholder(R.drawable.logo)).into(userImage);
                    }
                }
            }

            @Override
            public void onFailure(Call<Guardian> call, Throwable t) {

            }
        });
    }

    private void loadHomeFragment() {
        // The title is set even when the fragment is already shown, so reselecting the current
        // entry still corrects the toolbar.
        setToolbarTitle();

        // If a fragment with this tag is already present, no transaction is made. For example,
        // picking the first drawer entry while home is shown only retitles the toolbar.
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            return;
        }

        // The replace is posted to the main-thread queue instead of running inline, so it runs
        // after the current callback returns. navItemIndex and CURRENT_TAG are read when it runs,
        // not when it is posted.
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getHomeFragment();

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                // commitAllowingStateLoss lets the posted work commit even after
                // onSaveInstanceState, at the cost that this change can be absent from a later
                // state restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        if (mHandler == null) {
            // Created on first use from a main-thread caller, so it binds to the main looper.
            mHandler = new Handler();
        }
        mHandler.post(mPendingRunnable);
    }

    private Fragment getHomeFragment() {
        // Item 1 is hidden on every fragment switch, and only an "ENABLE_ADD" broadcast shows it
        // again.
        if (menu != null) {
            menu.getItem(0).setVisible(navItemIndex != 1);
            menu.getItem(1).setVisible(false);
        }
        switch (navItemIndex) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ProfileFragment();
            case 2:
                return new LocationFragment();
            case 3:
                return new SettingsFragment();
            case 4:
                return new AboutSchoolFragment();
            case 5:
                return new ContactFragment();
            // Any index outside 0 through 5 falls back to the home fragment.
            default:
                return new HomeFragment();
        }
    }

    private void setToolbarTitle() {
        // Requires navItemIndex to lie within activityTitles, and a support action bar, which
        // initUi installs.
        getSupportActionBar().setTitle(activityTitles[navItemIndex]);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. It then pops a back-stack entry if there is one, then
        // returns to home, and only exits once home is showing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else if (getSupportFragmentManager().findFragmentByTag(TAG_HOME) == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Kept so the receivers and getHomeFragment can change item visibility later; it stays
        // null until this runs.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment = null;
        // The add-guardian action starts a separate activity. The message action builds a
        // notifications fragment to show over the current one.
        switch (item.getItemId()) {
            case R.id.action_add_guardian:
                startActivity(new Intent(this, AddGuardianActivity.class));
                break;
            case R.id.action_message:
                fragment = new NotificationsFragment();
                break;
        }
        if (fragment != null) {
            // Uses the class name as both tag and back-stack name. When none is present, the
            // fragment is added on top and pushed to the back stack; when one already is, the top
            // entry is popped, so the action works as a toggle.
            if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName()) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment, fragment.getClass().getName()).addToBackStack(fragment.getClass().getName()).commit();
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
        // Reports every item as handled, including ids the switch does not match.
        return true;
    }
}
