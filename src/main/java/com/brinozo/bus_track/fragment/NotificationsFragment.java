/*
 * Shows the notifications stored in preferences in a list built on BaseRecyclerFragment, and adds
 * live ones pushed through a local "NEW_NOTIFICATION" broadcast. The stored list is loaded when
 * the view is created and again on every pull. The receiver is registered only between onResume
 * and onPause.
 */
package com.brinozo.bus_track.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.adapter.RowAdapter;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Notification;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The stored notifications, newest first; one that arrives while it shows goes on top.
 */
public class NotificationsFragment extends BaseRecyclerFragment {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final ArrayList<Notification> notifications = new ArrayList<>();
    private RowAdapter<Notification> adapter;
    private final BroadcastReceiver newNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The notification is read from the "data" extra and inserted at position 0; scrolling
            // to 0 makes it visible, and the empty view is hidden.
            notifications.add(0, (Notification) intent.getParcelableExtra("data"));
            adapter.notifyItemInserted(0);
            recyclerView.scrollToPosition(0);
            showEmptyView(false);
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyViewText.setText(R.string.empty_notifications);
        adapter = new RowAdapter<Notification>(notifications) {
            @Override
            protected void bind(Row row, Notification notification) {
                row.title.setText(notification.getTitle());
                // getTime is read as milliseconds since the epoch by Date and shown in the
                // device's default date-time format.
                row.subtitle.setText(notification.getBody() + "\n"
                        + DateFormat.getDateTimeInstance().format(new Date(notification.getTime())));
            }
        };
        recyclerView.setAdapter(adapter);
        // Loads the stored list straight away, once the adapter above is attached.
        onSwipeRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(newNotificationReceiver, new IntentFilter("NEW_NOTIFICATION"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(newNotificationReceiver);
    }

    @Override
    void onSwipeRefresh() {
        notifications.clear();
        notifications.addAll(Helper.getNotifications(new SharedPreferenceUtil(getContext())));
        adapter.notifyDataSetChanged();
        // Reading preferences is synchronous, so the refresh spinner is stopped at once.
        swipeRefresh.setRefreshing(false);
        showEmptyView(notifications.isEmpty());
    }

    /**
     * Empty because the whole stored list is shown at once.
     */
    @Override
    void onRecyclerViewScrolled() {
    }
}
