/*
 * Handles Firebase Cloud Messaging callbacks. g reads the title and body entries from the data map
 * that the message's h() returns and posts them as a system notification. i hands each new token
 * to PushTokenManager. Both overrides call the superclass before doing their own work.
 */
package hu.calneno.almadiapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {
    private static final Logger.ClassLogger logger = Logger.createLogger(FcmService.class, 1096095992);
    /**
     * On API 26 and later the notification channel is created under this id, named with the app's
     * label, before each notification is built.
     */
    private static final String CHANNEL_ID = "push";

    @Override
    public void g(com.google.firebase.messaging.d_2 message) {
        super.g(message);
        Map<String, String> data = message.h();
        // A missing entry comes back from the map as null and is passed on to the notification
        // unchanged.
        String title = data.get("title");
        String body = data.get("body");
        showNotification(title, body);
    }

    /**
     * Shows the message as a notification; tapping it acts as the launcher icon: it brings the app's task forward,
     * or starts the launch activity when the app has closed.
     */
    private void showNotification(String title, String body) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist only from Android 8.0; calling createNotificationChannel
        // again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent launcher = new Intent(this, LaunchActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated in place. FLAG_IMMUTABLE is required for apps targeting Android
        // 12 or later.
        PendingIntent open = PendingIntent.getActivity(this, 0, launcher, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(body).setContentIntent(open).setAutoCancel(true);
        // The id comes from the clock, so a new notification does not replace the previous one
        // unless both are posted in the same millisecond.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    @Override
    public void i(String token) {
        super.i(token);
        // Every refreshed token is passed to PushTokenManager as soon as it arrives.
        PushTokenManager.getInstance().setToken(token);
    }
}
