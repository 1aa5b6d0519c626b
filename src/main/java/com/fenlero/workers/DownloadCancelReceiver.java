package com.fenlero.workers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.WorkManager;

import com.downloader.PRDownloader;

import java.util.UUID;

/**
 * Handles the Cancel action on the progress notification. It stops that download, removes its
 * notification, cancels its WorkManager job and re-broadcasts the result.
 */
public class DownloadCancelReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadCancelReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("com.fenlero.workers.ACTION_CANCEL_DOWNLOAD")) {
                try {
                    // The -1 default marks a missing id. Only then are the downloader and
                    // notification steps skipped.
                    int downloadId = intent.getIntExtra("downloadId", -1);
                    String workerId = intent.getStringExtra("workerId");
                    
                    if (downloadId != -1) {
                        // Only this download stops; others keep running. The extra holds the
                        // notification's id, so the download itself stops when its worker is
                        // cancelled below and cancels it under PRDownloader's own id.
                        PRDownloader.cancel(downloadId);
                        PRDownloader.cleanUp(30);
                        
                        // Remove notification
                        NotificationManager notificationManager = 
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            // The worker posts its progress notification under the same id it puts
                            // in this extra, so this removes it.
                            notificationManager.cancel(downloadId);
                        }
                    }

                    // Cancel the worker if workerId is provided
                    if (workerId != null) {
                        // UUID.fromString throws on a malformed id. The catch below then logs it,
                        // and no DOWNLOAD_CANCELLED broadcast is sent.
                        WorkManager.getInstance(context)
                                .cancelWorkById(UUID.fromString(workerId));
                    }

                    // Notify listeners of the cancellation
                    Intent cancelResultIntent = new Intent("com.fenlero.workers.DOWNLOAD_CANCELLED");
                    // This is sent even when downloadId is -1 or workerId is null, so listeners
                    // must tolerate those values.
                    cancelResultIntent.putExtra("downloadId", downloadId);
                    cancelResultIntent.putExtra("workerId", workerId);
                    context.sendBroadcast(cancelResultIntent);
                    
                    Log.d(TAG, "Download cancellation processed for ID: " + downloadId);
                } catch (Exception e) {
                    Log.e(TAG, "Error processing download cancellation", e);
                }
            }
        }
    }
}
