/*
 * Simulates a push as the platform would deliver it. deliver broadcasts a GCM RECEIVE intent, lets
 * the main looper run the receiver and expects it to start GCMIntentService. It then runs that
 * service's onHandleIntent directly on the test thread. The tests read the posted notifications by
 * id and unwrap each one's content PendingIntent to see which screen it opens and with which hash.
 */
package com.pelnodor.tensports.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelnodor.tensports.SplashScreen;
import com.pelnodor.tensports.TestSupport;
import com.pelnodor.tensports.ui.VideoDetailsWorker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

/** A push message becomes a notification that opens the video, or the app. */
public class GCMIntentServiceTest extends TestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a GCM message and runs the service the receiver hands it to. */
    private void deliver(String... extras) {
        // The receiver is matched by this action and by the app's package as category.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.pelnodor.tensports");
        // Extras come as key, value pairs; an odd count would index past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes the intent it returns, so each deliver sees only the
        // service its own broadcast started.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, work).create().get().onHandleIntent(work);
        // Handling each delivered message must end with the latest wake lock released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent opens(int id) {
        // The Intent the notification's PendingIntent was built from.
        return shadowOf(notifications().getNotification(id).contentIntent).getSavedIntent();
    }

    @Test
    public void videoMessagePostsANotificationThatOpensTheVideo() {
        // msg_id becomes the notification id, so the checks below look the notification up as 7.
        deliver("msg_id", "7", "msg", "New: Cricket Tonight, part 1", "type", "video", "hash", "h1101");

        assertEquals("New: Cricket Tonight, part 1", notifications().getNotification(7)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(VideoDetailsWorker.class.getName(), opens(7).getComponent().getClassName());
        assertEquals("h1101", opens(7).getStringExtra("hash"));
    }

    @Test
    public void otherTypesOpenTheAppAndAReusedIdReplacesItsNotification() {
        deliver("msg_id", "8", "msg", "Schedule changed", "type", "show", "hash", "h1101");
        deliver("msg_id", "9", "msg", "Hello");
        // Two messages share id 7, so the second replaces the first: three notifications remain
        // and id 7 carries h1102.
        deliver("msg_id", "7", "msg", "part 1", "type", "video", "hash", "h1101");
        deliver("msg_id", "7", "msg", "part 2", "type", "Video", "hash", "h1102");

        assertEquals(3, notifications().size());
        assertEquals(SplashScreen.class.getName(), opens(8).getComponent().getClassName());
        assertEquals(SplashScreen.class.getName(), opens(9).getComponent().getClassName());
        assertEquals("h1102", opens(7).getStringExtra("hash"));
    }

    @Test
    public void messagesWithoutIdOrOfAnotherKindPostNothing() {
        // Neither posts: the first has no msg_id and the second is a deleted_messages notice,
        // while deliver still asserts that the service ran and released its wake lock.
        deliver("msg", "No id", "type", "video", "hash", "h1101");
        deliver("message_type", "deleted_messages", "msg_id", "5", "msg", "Gone");

        assertEquals(0, notifications().size());
    }
}
