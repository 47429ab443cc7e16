/*
 * Handles each incoming push message on a worker thread. If the payload carries a "misc" text and
 * a user is logged in, it posts a status-bar notification and broadcasts the message key inside
 * the app. Tapping the notification opens LoginActivity with the same key. At the end the intent
 * is handed to GcmBroadcastReceiver.completeWakefulIntent.
 */
package hu.bp.bute.autsoft.alfaonlineandroid;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import hu.bp.bute.autsoft.alfaonlineandroid.model.Preferences;
import hu.bp.bute.autsoft.alfaonlineandroid.ui.LoginActivity;

public class GcmIntentService extends IntentService {
    /**
     * The id is fixed, so each new message replaces the previous notification instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    /**
     * Fetched again on every sendNotification call.
     */
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        // The name labels the worker thread that runs onHandleIntent, one intent at a time.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        gcm.getMessageType(intent);

        if (!extras.isEmpty() && extras.containsKey("misc")) {  // has effect of unparcelling Bundle
            // Once "misc" is present, "badge" and "key" must be decimal strings, because
            // Integer.parseInt throws on a missing or non-numeric value.
            int unreadMessages = Integer.parseInt(extras.getString("badge"));
            int key = Integer.parseInt(extras.getString("key"));

            // A zero badge is shown as 1, so a delivered message never displays a count of zero.
            // For example, badge "0" becomes 1, while badge "3" stays 3.
            if(unreadMessages ==0) {
                unreadMessages = 1;
            }

            //Only show notification if a user is logged in
            if (Preferences.isLoggedIn(getApplicationContext())) {
                sendNotification(extras.getString("misc"), unreadMessages, key);
                Log.d("GCM received: ", extras.toString());
                // The local broadcast reaches only receivers in this process registered for
                // FILTER_GCM_RECEIVER. They read the key from EXTRA_NOTIFICATION_KEY.
                Intent i = new Intent("FILTER_GCM_RECEIVER");
                i.putExtra("EXTRA_NOTIFICATION_KEY", key);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
            }
        }

        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg, int unreadMessages, int key) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent startIntent = new Intent(this, LoginActivity.class);
        startIntent.putExtra("EXTRA_NOTIFICATION_KEY", key);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and overwrites its
        // extras, so the key delivered to LoginActivity is always the latest one.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setColor(Color.RED)
                .setSmallIcon(R.drawable.gcm_icon)
                .setContentTitle(getString(R.string.new_notification))
                .setNumber(unreadMessages)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(getString(R.string.gcm_unread_messages),unreadMessages) + "\n" + msg))
                .setContentText(msg);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);

        mBuilder.setContentIntent(contentIntent);
        Notification notif = mBuilder.build();
        // Auto-cancel removes the notification as soon as the user taps it.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFICATION_ID, notif);
    }
}
