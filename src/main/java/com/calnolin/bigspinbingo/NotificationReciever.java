/*
 * Handles a broadcast by posting a notification while a partial wake lock keeps the CPU running.
 * The id from the intent is the PendingIntent request code, the extra passed to the game activity
 * and the notification's id. As a result, a broadcast whose id is already shown replaces that
 * notification instead of adding another.
 */
package com.calnolin.bigspinbingo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

/**
 * Shows a notification built from the "message" and "id" extras of the
 * received intent; tapping it opens the game.
 */
public class NotificationReciever extends BroadcastReceiver {
    /**
     * Static, so it is shared by every broadcast this process handles and restarts at zero with a
     * new process.
     */
    private static int count = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        //Acquire the lock
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

         PowerManager.WakeLock wakeLock = powerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        // The release after the try/catch runs even when building the notification fails, because
        // every exception is caught.
        wakeLock.acquire();
        try {
            Bundle bundle = intent.getExtras();
            // When the intent has no extras, getExtras returns null and this line throws; the
            // catch below logs it and no notification is shown.
            String notificationMessage = bundle.getString("message");
            // A missing id reads as 0.
            int notificationId = bundle.getInt("id");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent target = new Intent(context, BigSpinBingo.class);
            target.putExtra("id", notificationId);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, target, 0);
            Resources resources = context.getResources();
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.icon))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle("Big Spin Bingo")
                    .setContentText(notificationMessage)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setNumber(++count)
                    .build();
            notificationManager.notify(notificationId, notification);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        //Release the lock
        wakeLock.release();
    }
}
