/*
 * Receives Firebase Cloud Messaging messages. When a data payload carries both "title" and "body",
 * it does three things in order: it shows a system notification, prepends a Notification record to
 * the list stored in shared preferences, and broadcasts that record locally as "NEW_NOTIFICATION"
 * so that registered in-app receivers can react. A notification payload is only logged.
 */
package com.brinozo.bus_track.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brinozo.bus_track.R;
import com.brinozo.bus_track.activity.MainActivity;
import com.brinozo.bus_track.helper.Helper;
import com.brinozo.bus_track.helper.SharedPreferenceUtil;
import com.brinozo.bus_track.model.Notification;

import java.util.ArrayList;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  private final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Channel id used from Android O onward; users see the channel name "Bus push".
     */
    private static final String CHANNEL_ID = "bus push";
    private SharedPreferenceUtil sharedPreferenceUtil;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if the message contains data payload
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // A data message missing either key is only logged and produces no notification,
            // stored entry or broadcast.
            if(remoteMessage.getData().containsKey("title") && remoteMessage.getData().containsKey("body")){

                // Created here because sendNotification and addToList both use this field, so it
                // must be set before either is called.
                sharedPreferenceUtil = new SharedPreferenceUtil(this);

                sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));

                Notification notification = new Notification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), System.currentTimeMillis());

                addToList(notification);

                broadcast(notification);

            }

        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification data payload: " + remoteMessage.getNotification().getBody());

        }


    }

    private void broadcast(Notification notification){

        Intent intent = new Intent("NEW_NOTIFICATION");
        // Receivers read the record from the "data" extra.
        intent.putExtra("data", notification);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Reads the whole stored list, inserts the new entry at index 0 and writes the list back, so
     * entries stay ordered newest first.
     */
    private void addToList(Notification notification){

        ArrayList<Notification> notifications = Helper.getNotifications(sharedPreferenceUtil);

        notifications.add(0, notification);

        Helper.setNotifications(sharedPreferenceUtil, notifications);

    }

    private void sendNotification(String title, String body) {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already on top, tapping the notification reuses that instance instead
        // of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, 0);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;
        // From Android O a notification needs a channel. Creating a channel whose id already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    "Bus push", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        // A persisted counter gives each notification its own id, so a new one does not replace
        // the previous one. For example, a stored value of 4 posts id 4 and then saves 5.
        int notification_id = sharedPreferenceUtil.getIntegerPreference("notification_id", 0);

        notificationManager.notify(notification_id, notificationBuilder.build());

        notification_id++;

        // Resets the counter to 0. For example, a stored value of Integer.MAX_VALUE - 1 is used,
        // incremented to Integer.MAX_VALUE, then reset to 0.
        if(notification_id >= Integer.MAX_VALUE)
            notification_id = 0;

        sharedPreferenceUtil.setIntegerPreference("notification_id",notification_id);

    }
}
