/*
 * Turns incoming cloud push messages into notifications the user can tap. onHandleIntent runs on
 * the service's worker thread and keeps only regular messages that carry a msg_id. It copies their
 * extras into an AppNotifications and passes it to sendNotification, which picks the screen to
 * open and posts the notification under the message id.
 */
package com.pelnodor.tensports.GCM;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelnodor.tensports.R;
import com.pelnodor.tensports.SplashScreen;
import com.pelnodor.tensports.data.AppNotifications;
import com.pelnodor.tensports.ui.VideoDetailsWorker;
import com.pelnodor.tensports.utils.Utils;

public class GCMIntentService extends IntentService {
    private NotificationManager mNotificationManager;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // Messages without extras, and message types other than a regular message, skip straight
        // to the completion call.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                AppNotifications noti = new AppNotifications();

                // msg_id is required because it becomes both the notification id and the
                // PendingIntent request code; messages without it are dropped silently.
                if (null != extras.getString("msg_id")) {
                    noti.remoteID = Integer.valueOf(extras.getString("msg_id"));
                    noti.title = extras.getString("msg");
                    noti.type = extras.getString("type");
                    noti.hash = extras.getString("hash");
                    sendNotification(this, noti);
                }
            }
        }
        // Reached whether or not a notification was posted, so the wakeful hand-off for this
        // intent is completed for ignored messages too.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Context context, AppNotifications noti) {

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {


            Intent intent;
            // A type of "video" in any letter case opens the video screen with the message hash;
            // any other type, or an empty one, opens SplashScreen.
            if (!Utils.isStringEmpty(noti.type)) {
                if (noti.type.equalsIgnoreCase("video")) {
                    intent = new Intent(context, VideoDetailsWorker.class);
                    intent.putExtra("hash", noti.hash);
                } else {
                    intent = new Intent(context, SplashScreen.class);
                }
            } else {
                intent = new Intent(context, SplashScreen.class);
            }

            // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK makes the
            // opened screen the root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // With FLAG_CANCEL_CURRENT and the message id as request code, a repeated msg_id
            // replaces the earlier pending intent and its extras, while different ids keep
            // separate ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, noti.remoteID, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notif)
                    .setColor(Color.rgb(227, 185, 139)).setContentTitle(getString(R.string.app_name))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(noti.title))
                    .setContentText(noti.title);

            mBuilder.setContentIntent(pendingIntent);
            Notification notifCompat = mBuilder.build();
            // DEFAULT_ALL adds the default sound, vibration and lights; the next line replaces any
            // flags the builder set with auto-cancel, so a tap dismisses the notification.
            notifCompat.defaults |= Notification.DEFAULT_ALL;
            notifCompat.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(noti.remoteID, notifCompat);
        } catch (Exception e) {
            Log.i("TENSPORTS", "Unexpected error in GCM handling");
            e.printStackTrace();
        }
    }
}
