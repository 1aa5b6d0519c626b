package com.fenlero.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenlero.MainActivity;
import com.fenlero.R;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class FirebaseNotificationService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseNotificationSvc";
    private static final String CHANNEL_ID = "FenleRoNotificationsFCM";
    private static final String CHANNEL_NAME = "FenleRo Notifications";
    private static final String KEY_ACTION = "action";
    private static final String KEY_ACTION_DATA = "actionData";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Extract data from FCM payload
        Map<String, String> data = remoteMessage.getData();

        // Only messages with a data payload and a notification part are shown. A notification-only
        // or data-only message arriving here is ignored.
        if (!data.isEmpty() && remoteMessage.getNotification() != null) {
            // Handle messages carrying a data payload; the image URL is optional
            Uri imageUri = remoteMessage.getNotification().getImageUrl();
            handleNotification(data, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), imageUri != null ? imageUri.toString() : null, data.get(KEY_ACTION), data.get(KEY_ACTION_DATA));
        }
    }

    private void handleNotification(Map<String, String> data, String title, String body, String imageUrl, String action, String actionData) {
        // Both title and body are required; otherwise nothing is shown.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body)) {
            Log.e(TAG, "Notification title or body is empty");
            return;
        }

        // Create PendingIntent based on action
        Intent notificationIntent = getActionIntent(action, actionData);
        // FLAG_IMMUTABLE is required when targeting Android 12 and later. Each notification has a
        // request code of its own, so it keeps its own extras while other pushes are in the shade.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.app_logo).setContentTitle(title).setContentText(body).setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pendingIntent).setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        // If there's an image URL, load it asynchronously
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImageAsync(imageUrl, builder);
        } else {
            // Use resource image if no URL provided
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_logo));
            showNotification(builder);
        }
    }

    private Intent getActionIntent(String action, String actionData) {
        Intent intent;
        // The data may have no "action" key; a switch on a null String would throw, so that
        // case takes the default.
        switch (action != null ? action : "") {
            case "openUrl":
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionData));
                break;
            case "openVipActivity":
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("openVipActivity", true);
                break;
            case "startDownload":
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("sharedUrl", actionData);
                break;
            case "openDownloadsFragment":
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("openDownloadsFragment", true);
                break;
            default:
                // Default to opening the main activity
                intent = new Intent(this, MainActivity.class);
                break;
        }
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP reuses an
        // existing MainActivity instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void loadImageAsync(String imageUrl, NotificationCompat.Builder builder) {
        // Use a separate thread to avoid blocking the main thread
        new Thread(() -> {
            try {
                // Download the image
                Bitmap bitmap = Glide.with(this).asBitmap().load(imageUrl).submit().get();

                // Update the notification with the image
                builder.setLargeIcon(bitmap);
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon((Bitmap) null));
                showNotification(builder);
            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "Error loading notification image", e);
                // Show notification without image if download fails
                showNotification(builder);
            }
        }).start();
    }

    private void showNotification(NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Create channel if needed for Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createNotificationChannel does nothing when a channel with this id already exists,
            // so calling it on every notification is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Generate unique ID
        int notificationId = (int) System.currentTimeMillis();
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Token refreshes are not stored or sent anywhere.
     */
    @Override
    public void onNewToken(@NonNull String token) {
    }
}
