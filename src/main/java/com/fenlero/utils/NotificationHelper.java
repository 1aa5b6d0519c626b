package com.fenlero.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenlero.R;

/**
 * Creates the "download_channel" channel that DownloadWorker posts its progress and completed
 * notifications to, and posts finished-download messages on it.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "download_channel";
    private final Context context;
    private final NotificationManager notificationManager;

    /**
     * createNotificationChannel does nothing when the channel already exists, so building a helper
     * per worker is harmless.
     */
    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_notifications), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts a dismissable notification with the given text under a new id, so it does not replace
     * another download's notification.
     */
    public void showCompletedNotification(String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.download_complete_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
