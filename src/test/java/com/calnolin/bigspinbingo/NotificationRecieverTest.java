/*
 * Sends broadcasts to NotificationReciever and checks, through the shadow NotificationManager,
 * what it posts. It checks the title, the text, auto-cancel, a rising number, and a tap intent
 * that reopens BigSpinBingo with the notification id. It also checks that the receiver's wake lock
 * is released, and that a broadcast without extras posts nothing.
 */
package com.calnolin.bigspinbingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

/** Job 2: a local notification from a broadcast to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRecieverTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        Robolectric.setupActivity(BigSpinBingo.class);
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void broadcast(Intent intent) {
        // setClass makes the broadcast explicit, so it reaches only this receiver. Idling the main
        // looper then runs onReceive.
        app.sendBroadcast(intent.setClass(app, NotificationReciever.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachBroadcastPostsItsNotification() {
        // The id extras 7 and 8 also become the notification ids, which is how each one is fetched
        // below.
        broadcast(new Intent().putExtra("message", "Your bonus is ready").putExtra("id", 7));
        broadcast(new Intent().putExtra("message", "Free spins").putExtra("id", 8));

        Notification first = notifications.getNotification(7);
        Notification second = notifications.getNotification(8);
        assertEquals("Big Spin Bingo", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your bonus is ready", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Free spins", second.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((first.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // number counts across notifications: the second is one more than the first, whatever the
        // starting value.
        assertEquals(first.number + 1, second.number);
        for (int id : new int[] {7, 8}) {
            Intent tap = shadowOf(notifications.getNotification(id).contentIntent).getSavedIntent();
            assertEquals(BigSpinBingo.class.getName(), tap.getComponent().getClassName());
            assertEquals(id, tap.getIntExtra("id", -1));
        }
        // The most recent wake lock must already be released once the broadcast has been handled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aBroadcastWithoutExtrasPostsNothing() {
        broadcast(new Intent());

        // Without a message or id nothing is posted, but the wake lock is still released.
        assertEquals(0, notifications.size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
