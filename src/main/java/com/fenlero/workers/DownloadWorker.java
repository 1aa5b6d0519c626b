/*
 * Runs one file download as a WorkManager job. doWork checks the input data, posts an ongoing
 * progress notification keyed by the file name's hash, starts a PRDownloader download and blocks
 * on a latch until the download completes, fails or is cancelled. Download callbacks and progress
 * updates go through a single-thread executor, and they share the notification builder, whose null
 * value marks the download as ended so that late updates and cover images are dropped. A matching
 * cancel broadcast, or WorkManager stopping the job, leads to stopWork, which cancels the
 * download, clears the notification and shuts down the executor. Input errors, download errors,
 * interruptions and cancels that handleCancelDownload handles are stored as failed-download
 * records, with analytics events and a failure counter.
 */
package com.fenlero.workers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.firebase.FirebaseMetricsManager;
import com.fenlero.models.DownloadItem;
import com.fenlero.utils.NotificationHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance handles one download. doWork and initializeNotification fill its fields, which are
 * then read from the executor, Glide callbacks, the cancel receiver and a main-thread handler.
 */
public class DownloadWorker extends Worker {
    public static final String TAG = "DownloadWorker";
    /**
     * handleCancelDownload and stopWork cancel through this field, so they reach the running
     * download only after PRDownloader.start has stored its id here.
     */
    private int downloadId;
    /**
     * Volatile because it is written on the executor and the main thread and read there and in
     * Glide callbacks. Null means that no progress notification should be posted any more.
     */
    private volatile NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private NotificationHelper notificationHelper;
    /**
     * The absolute file-name hash. The progress and completed notifications both use it, so two
     * downloads with the same file name share one notification slot.
     */
    private int notificationId;
    /**
     * A single thread, so progress updates and the completion or error handler run one at a time,
     * in the order they were submitted.
     */
    private final ExecutorService executorService;
    private FirebaseMetricsManager metricsManager;

    private static final String ACTION_CANCEL_DOWNLOAD = "com.fenlero.workers.ACTION_CANCEL_DOWNLOAD";
    private String imageUrl;
    /**
     * Set when the cover loads. updateProgress copies it into each new set of views, because those
     * views start without an image.
     */
    private Bitmap cachedImage;
    private FirebaseAnalytics firebaseAnalytics;
    private DatabaseReference failedDownloadsRef;
    /**
     * Assigned inside registerCancelReceiver and unregistered in the finally block of doWork.
     */
    private BroadcastReceiver cancelReceiver;

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        notificationHelper = new NotificationHelper(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each worker creates its own executor, so the executor lives only as long as this single
        // run of doWork.
        this.executorService = Executors.newSingleThreadExecutor();
        this.metricsManager = new FirebaseMetricsManager(context);
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Failure records go under this node, each under a random UUID key created in
        // storeFailedDownload.
        this.failedDownloadsRef = FirebaseDatabase.getInstance().getReference("failed_downloads");
    }

    @NonNull
    @Override
    public Result doWork() {
        // url, fileName, directoryPath and tikTokVideoURL are all required. imageUrl is not
        // checked and only feeds the notification cover.
        String downloadURL = getInputData().getString("url");
        String fileName = getInputData().getString("fileName");
        String path = getInputData().getString("directoryPath");
        imageUrl = getInputData().getString("imageUrl");
        String tikTokVideoURL = getInputData().getString("tikTokVideoURL");

        // Validation des paramètres d'entrée
        if (downloadURL == null || fileName == null || path == null || tikTokVideoURL == null) {
            // The message marks each key as present or missing. For example, if only the source
            // URL is absent it reads "URL: present, FileName: present, Directory: present,
            // TikTokURL: missing".
            String missingParams = String.format(
                "Missing parameters - URL: %s, FileName: %s, Directory: %s, TikTokURL: %s",
                downloadURL == null ? "missing" : "present",
                fileName == null ? "missing" : "present",
                path == null ? "missing" : "present",
                tikTokVideoURL == null ? "missing" : "present"
            );
            Log.e(TAG, missingParams);
            // The record still gets a source URL, because storeFailedDownload falls back to the
            // download URL when the source URL is null or blank.
            storeFailedDownload(downloadURL, fileName, tikTokVideoURL, missingParams);
            return Result.failure();
        }

        Bundle downloadStartBundle = new Bundle();
        downloadStartBundle.putString("tikTokVideoURL", tikTokVideoURL);
        downloadStartBundle.putString("fileName", fileName);
        downloadStartBundle.putString("downloadURL", downloadURL);
        firebaseAnalytics.logEvent("download_started", downloadStartBundle);

        // This is provisional. initializeNotification replaces it with the absolute hash, which the
        // cancel intent carries, and the download's start then with PRDownloader's own id.
        downloadId = fileName.hashCode();

        try {
            // This must run before the download starts, because it sets the notificationId and the
            // builder that the listeners and progress updates use.
            initializeNotification(fileName);
        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize notification", e);
            storeFailedDownload(downloadURL, fileName, tikTokVideoURL, 
                "Notification initialization failed: " + e.getMessage());
            return Result.failure();
        }

        // The latch turns PRDownloader's callback API into a blocking call, because doWork must
        // return the job's result itself.
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the lambdas set the result. It starts as failure, so when the
        // cancel listener releases the latch without setting it, the job ends as failure.
        final Result[] result = {Result.failure()};
        // The receiver is registered before the download starts, so a cancel sent during the
        // download is heard. onError also uses the returned application context for its failure
        // text.
        final Context context = registerCancelReceiver(tikTokVideoURL, fileName, downloadURL);

        OnDownloadListener downloadListener = new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The work moves onto the executor and queues behind any progress updates already
                // submitted.
                executorService.submit(() -> {
                    try {
                        // Clearing the builder first makes any progress update still queued behind
                        // this task a no-op, so it cannot repost the ongoing notification over the
                        // completed one.
                        notificationBuilder = null;
                        notificationManager.cancel(notificationId);
                        createCompletedNotification(fileName);
                        
                        Log.d(TAG, "onDownloadComplete: " + downloadId);
                        // For example, directoryPath /storage/emulated/0/Download/FenleRo with
                        // fileName clip.mp4 gives /storage/emulated/0/Download/FenleRo/clip.mp4.
                        // The media scan then indexes that file.
                        String downloadedFilePath = path + "/" + fileName;

                        MediaScannerConnection.scanFile(
                                getApplicationContext(),
                                new String[]{downloadedFilePath},
                                null,
                                (filePath, uri) ->
                                        Log.d(TAG, "Media scan completed. Path: " + filePath + ", URI: " + uri));

                        Bundle downloadSuccessBundle = new Bundle();
                        downloadSuccessBundle.putString("tikTokVideoURL", tikTokVideoURL);
                        downloadSuccessBundle.putString("fileName", fileName);
                        downloadSuccessBundle.putString("downloadURL", downloadURL);
                        firebaseAnalytics.logEvent("download_completed", downloadSuccessBundle);

                        // The result is written before countDown, so doWork sees success when it
                        // reads the result after await. The metrics call after countDown may run
                        // after doWork has returned, because shutdown lets a running task finish.
                        result[0] = Result.success();
                        latch.countDown();
                        metricsManager.incrementDownloads();
                    } catch (Exception e) {
                        Log.e(TAG, "Error in download completion", e);
                        storeFailedDownload(downloadURL, fileName, tikTokVideoURL, 
                            "Error in completion: " + e.getMessage());
                        result[0] = Result.failure();
                        latch.countDown();
                    }
                });
            }

            @Override
            public void onError(com.downloader.Error error) {
                executorService.submit(() -> {
                    try {
                        // The message combines the connection exception with the server message,
                        // or with the error's own string when there is no server message.
                        String errorMessage = String.format("Download error [%s]: %s",
                            error.getConnectionException(),
                            error.getServerErrorMessage() != null ? 
                                error.getServerErrorMessage() : error.toString());
                        
                        Log.e(TAG, errorMessage);
                        
                        // Same order as on completion: clear the builder so queued updates stop,
                        // then remove the progress notification before the helper posts the
                        // failure notice.
                        notificationBuilder = null;
                        notificationManager.cancel(notificationId);
                        notificationHelper.showCompletedNotification(
                            context.getString(R.string.download_failed) + fileName
                        );

                        Bundle downloadErrorBundle = new Bundle();
                        downloadErrorBundle.putString("tikTokVideoURL", tikTokVideoURL);
                        downloadErrorBundle.putString("fileName", fileName);
                        downloadErrorBundle.putString("error", errorMessage);
                        downloadErrorBundle.putString("downloadURL", downloadURL);
                        firebaseAnalytics.logEvent("download_failed", downloadErrorBundle);

                        // Stocker dans Firebase avec les détails de l'erreur PRDownloader
                        storeFailedDownload(downloadURL, fileName, tikTokVideoURL, errorMessage);

                        result[0] = Result.failure();
                        latch.countDown();
                    } catch (Exception e) {
                        // Even if the failure handling itself throws, the job is marked failed and
                        // the latch is released, so the await in doWork still returns.
                        Log.e(TAG, "Error handling download failure", e);
                        storeFailedDownload(downloadURL, fileName, tikTokVideoURL, 
                            "Error handling failure: " + e.getMessage());
                        result[0] = Result.failure();
                        latch.countDown();
                    }
                });
            }
        };

        // From here downloadId and notificationId differ. The notification keeps the hash, while
        // cancel calls use the id that PRDownloader returns.
        downloadId = PRDownloader.download(downloadURL, path, fileName)
                .build()
                .setOnProgressListener(progress -> {
                    try {
                        // The math is done in long before the cast. For example, 2,500,000 of
                        // 10,000,000 bytes gives 25. If totalBytes is 0 the division throws
                        // ArithmeticException, which the catch logs, and that update is skipped.
                        int progressPercentage = (int) (progress.currentBytes * 100 / progress.totalBytes);
                        // The notification update and the WorkManager progress value under key
                        // progress both go through the executor, so they keep the listener's
                        // order. Only the notification part stops once the builder is cleared.
                        executorService.submit(() -> {
                            updateProgress(progressPercentage, fileName);
                            setProgressAsync(new Data.Builder().putInt("progress", progressPercentage).build());
                        });
                    } catch (Exception e) {
                        Log.e(TAG, "Error updating progress", e);
                    }
                })
                .setOnCancelListener(latch::countDown)
                .start(downloadListener);

        try {
            // This waits with no timeout. Only onDownloadComplete, onError, a cancelled download
            // or an interrupt releases it.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupted wait removes the progress notification and is recorded as a failure,
            // with its own analytics event.
            String errorMessage = "Download interrupted: " + e.getMessage();
            Log.e(TAG, errorMessage, e);
            notificationManager.cancel(notificationId);
            
            Bundle downloadInterruptBundle = new Bundle();
            downloadInterruptBundle.putString("tikTokVideoURL", tikTokVideoURL);
            downloadInterruptBundle.putString("fileName", fileName);
            downloadInterruptBundle.putString("error", errorMessage);
            downloadInterruptBundle.putString("downloadURL", downloadURL);
            firebaseAnalytics.logEvent("download_interrupted", downloadInterruptBundle);

            storeFailedDownload(downloadURL, fileName, tikTokVideoURL, errorMessage);
            return Result.failure();
        } finally {
            // This runs on every exit after registration, the interrupt return included, so the
            // receiver does not outlive this run. shutdown rejects new tasks but lets a running
            // handler finish.
            getApplicationContext().unregisterReceiver(cancelReceiver);
            executorService.shutdown();
        }

        // Reached only after the latch has opened. The executor wrote result before its countDown,
        // so that write is visible here.
        return result[0];
    }

    /**
     * Posts the ongoing progress notification with Open and Cancel intents. It also sets
     * notificationId and downloadId to the same value, until the download starts.
     */
    public void initializeNotification(String fileName) {
        // For example, a file name whose hashCode is -123456 gives 123456 for both ids. The same
        // file name always maps to the same value.
        this.notificationId = Math.abs(fileName.hashCode());
        this.downloadId = this.notificationId;
        
        Context context = getApplicationContext();
        // Tapping the notification opens MainActivity with openDownloadsFragment set. CLEAR_TOP
        // brings an existing MainActivity forward and closes the activities above it.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("openDownloadsFragment", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // FLAG_IMMUTABLE is added from Android 12 on, where a PendingIntent must state its
        // mutability. UPDATE_CURRENT refreshes the extras of a matching PendingIntent that already
        // exists.
        int mutability = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 0 for every worker means all downloads share this one open intent, which
        // carries the same extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, mutability);

        Intent cancelIntent = new Intent(context, DownloadCancelReceiver.class);
        cancelIntent.setAction(ACTION_CANCEL_DOWNLOAD);
        cancelIntent.putExtra("downloadId", downloadId);
        cancelIntent.putExtra("workerId", getId().toString());
        // The request code is the file's hash, so each file gets its own cancel PendingIntent.
        // With a shared code, UPDATE_CURRENT would overwrite the extras behind another download's
        // Cancel button.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, downloadId, cancelIntent,
                mutability);

        // The two layouts are separate views, and only the expanded one holds the progress bar and
        // the percentage.
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_download_progress_collapsed);
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_download_progress_expanded);

        collapsedView.setTextViewText(R.id.notification_title, fileName);
        expandedView.setTextViewText(R.id.notification_title, fileName);
        expandedView.setProgressBar(R.id.notification_progress, 100, 0, false);
        expandedView.setTextViewText(R.id.notification_percent, "0%");

        notificationBuilder = new NotificationCompat.Builder(context, "download_channel")
                .setSmallIcon(R.drawable.download_icon)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.error_icon, context.getString(R.string.cancel),
                        cancelPendingIntent)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setOnlyAlertOnce(true);

        // Cancelling first removes any notification left under the same id, for example from an
        // earlier download of the same file name, before the ongoing one is posted.
        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, notificationBuilder.build());

        // Charger l'image
        loadImageForNotification(imageUrl, collapsedView, expandedView);
    }

    /**
     * Registers a non-exported receiver for the cancel action, so only broadcasts from inside this
     * app reach it. doWork unregisters it when it returns.
     */
    private Context registerCancelReceiver(String tikTokVideoURL, String fileName, String downloadURL) {
        Context context = getApplicationContext();
        IntentFilter filter = new IntentFilter(ACTION_CANCEL_DOWNLOAD);
        
        // Both branches pass RECEIVER_NOT_EXPORTED. Android 13 introduced these export flags for
        // receivers registered at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(cancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int receivedDownloadId = intent.getIntExtra("downloadId", -1);
                    String workerId = intent.getStringExtra("workerId");

                    // A broadcast without a downloadId extra gives -1 and is ignored. The workerId
                    // check happens in handleCancelDownload.
                    if (receivedDownloadId != -1) {
                        try {
                            // The exception is caught here, so a failing cancel cannot crash the
                            // app from inside the receiver callback.
                            handleCancelDownload(receivedDownloadId, workerId, tikTokVideoURL, fileName, downloadURL);
                        } catch (Exception e) {
                            Log.e(TAG, "Error cancelling download", e);
                        }
                    }
                }
            }, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(cancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int receivedDownloadId = intent.getIntExtra("downloadId", -1);
                    String workerId = intent.getStringExtra("workerId");

                    if (receivedDownloadId != -1) {
                        try {
                            handleCancelDownload(receivedDownloadId, workerId, tikTokVideoURL, fileName, downloadURL);
                        } catch (Exception e) {
                            Log.e(TAG, "Error cancelling download", e);
                        }
                    }
                }
            }, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        // The application context is returned so that doWork's listeners use the same context the
        // receiver was registered on.
        return context;
    }

    /**
     * Stops this worker's download and records the cancellation as a failed download. Every
     * worker's receiver hears each cancel, so only the worker that the given workerId names acts.
     */
    public void handleCancelDownload(int downloadId, String workerId, String tikTokVideoURL, String fileName,
            String downloadURL) {
        // A broadcast that carries only a downloadId and no workerId is ignored here.
        if (workerId == null || !workerId.equals(getId().toString())) return;
        try {
            // Cancel PRDownloader: the intent's id is the notification's, so the download's own
            // id is used.
            PRDownloader.cancel(this.downloadId);
            PRDownloader.cleanUp(30);

            // The notification is removed and the builder cleared on the main thread 100 ms later.
            // A progress update arriving in that window can still post, and the later cancel
            // removes whatever it showed.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                notificationManager.cancel(notificationId);
                notificationBuilder = null;
            }, 100);

            Bundle downloadCancelBundle = new Bundle();
            downloadCancelBundle.putString("tikTokVideoURL", tikTokVideoURL);
            downloadCancelBundle.putString("fileName", fileName);
            firebaseAnalytics.logEvent("download_cancelled", downloadCancelBundle);

            // storeFailedDownload also increments the failed-downloads counter, so user cancels
            // count as failures in the metrics.
            storeFailedDownload(
                    downloadURL,
                    fileName,
                    tikTokVideoURL,
                    "Download cancelled by user");

            // The broadcast carries the received id, which is the notification's hash and not
            // PRDownloader's id.
            Intent cancelIntent = new Intent("com.fenlero.workers.DOWNLOAD_CANCELLED");
            cancelIntent.putExtra("downloadId", downloadId);
            cancelIntent.putExtra("workerId", workerId);
            getApplicationContext().sendBroadcast(cancelIntent);

            // Only this worker's own cancel gets this far, so it ends this worker.
            stopWork();
        } catch (Exception e) {
            Log.e(TAG, "Error in handleCancelDownload", e);
        }
    }

    /**
     * For one cancel this can run twice: first from handleCancelDownload, then from onStopped
     * after cancelWorkById. The second time isStopped is true.
     */
    private void stopWork() {
        try {
            // shutdownNow drops queued progress and result tasks and interrupts one that is
            // running.
            executorService.shutdownNow();
            PRDownloader.cancel(downloadId);
            PRDownloader.cleanUp(30);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                notificationManager.cancel(notificationId);
                notificationBuilder = null;
            }, 100);

            // This cancels the worker's own job. Reached from onStopped, the job is left to
            // WorkManager, which runs it again after a stop by the system.
            if (!isStopped()) WorkManager.getInstance(getApplicationContext())
                    .cancelWorkById(getId());
        } catch (Exception e) {
            Log.e(TAG, "Error stopping work", e);
        }
    }

    @Override
    public void onStopped() {
        // WorkManager calls this when the job is cancelled or when the system stops it.
        super.onStopped();
        stopWork();
    }

    /**
     * The views passed in are the ones the builder was first built with. Later progress updates
     * replace them in the builder.
     */
    private void loadImageForNotification(String imageUrl, RemoteViews collapsedView, RemoteViews expandedView) {
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        // A cover arriving after the download finished or was cancelled does not
                        // bring its progress notification back. The builder is read once, since
                        // those ends clear it on other threads.
                        NotificationCompat.Builder builder = notificationBuilder;
                        if (builder == null) return;
                        // Caching the bitmap lets later progress updates show the cover, because
                        // each update builds new views.
                        cachedImage = resource; // Mettre en cache l'image

                        // Mettre à jour les vues avec l'image chargée
                        collapsedView.setImageViewBitmap(R.id.notification_image_small, cachedImage);
                        expandedView.setImageViewBitmap(R.id.notification_image_large, cachedImage);

                        // Notifier la mise à jour
                        notificationManager.notify(notificationId, builder.build());
                    }

                    // Nothing is released here. The bitmap lives on only through cachedImage and
                    // the views.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Runs on the executor once for each progress step that the download listener reports.
     */
    private void updateProgress(int progress, String fileName) {
        // A null builder means the download finished, was cancelled or stopped, so the update is
        // dropped.
        if (notificationBuilder == null)
            return;

        Context context = getApplicationContext();
        // New views on each call carry the title, the bar and the percentage, so only the image
        // has to be copied over from cachedImage.
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(),
                R.layout.notification_download_progress_collapsed);
        RemoteViews expandedView = new RemoteViews(context.getPackageName(),
                R.layout.notification_download_progress_expanded);

        // Mettre à jour les textes
        collapsedView.setTextViewText(R.id.notification_title, fileName);
        expandedView.setTextViewText(R.id.notification_title, fileName);
        
        // Mettre à jour la progression
        expandedView.setProgressBar(R.id.notification_progress, 100, progress, false);
        expandedView.setTextViewText(R.id.notification_percent, progress + "%");

        // Réutiliser l'image déjà chargée
        if (cachedImage != null) {
            collapsedView.setImageViewBitmap(R.id.notification_image_small, cachedImage);
            expandedView.setImageViewBitmap(R.id.notification_image_large, cachedImage);
        }

        // Mettre à jour la notification
        notificationBuilder
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView);

        // Same id as the ongoing notification, so it is replaced in place rather than added.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Replaces the progress notification with a dismissable completed one under the same id.
     */
    public void createCompletedNotification(String fileName) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("openDownloadsFragment", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The tap and the Play action both use this intent, so both open MainActivity on the
        // downloads screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder completedNotificationBuilder = new NotificationCompat.Builder(context,
                "download_channel")
                .setSmallIcon(R.drawable.download_complete_icon)
                .setContentTitle(context.getString(R.string.download_completed))
                .setContentText(fileName)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.play_icon, context.getString(R.string.play),
                        pendingIntent);

        // The cover is loaded into this same builder. When it arrives, the notification is posted
        // again with the image.
        loadImageForCompletedNotification(imageUrl, completedNotificationBuilder);

        notificationManager.cancel(notificationId);
        notificationManager.notify(notificationId, completedNotificationBuilder.build());
    }

    private void loadImageForCompletedNotification(String imageUrl,
                                                   NotificationCompat.Builder builder) {

        Glide.with(getApplicationContext())
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition
                    ) {
                        // bigLargeIcon(null) hides the large icon in the expanded view, so there
                        // the cover shows only as the big picture.
                        builder.setLargeIcon(resource)
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(resource)
                                        .bigLargeIcon((Bitmap) null));

                        // Posting again under notificationId replaces the text-only completed
                        // notification with the one that shows the picture.
                        notificationManager.notify(notificationId, builder.build());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private String getDownloadDirectory() {
        // The public Downloads folder plus FenleRo, for example
        // /storage/emulated/0/Download/FenleRo.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getPath() + "/FenleRo";
    }

    private void storeFailedDownload(String originalUrl, String fileName, String tikTokUrl, String failureReason) {
        // Every error inside is caught and logged, so callers on the failure paths can return
        // their result right after calling it.
        try {
            // A random key gives each failure its own record, so repeated failures of the same
            // file do not overwrite one another.
            String failedId = UUID.randomUUID().toString();

            // Validation et utilisation d'une URL de secours si nécessaire
            String finalTikTokUrl = tikTokUrl;
            // For example, a source URL of "   " trims to empty, so the download URL is stored in
            // its place.
            if (tikTokUrl == null || tikTokUrl.trim().isEmpty()) {
                Log.w(TAG, "Missing TikTok URL, using download URL as fallback");
                finalTikTokUrl = originalUrl; // Utiliser comme fallback
            }

            long timestamp = System.currentTimeMillis();

            // Créer l'objet DownloadItem avec les données obligatoires
            DownloadItem failedDownload = new DownloadItem(
                    fileName != null ? fileName : "unknown_file",
                    originalUrl != null ? originalUrl : "unknown_url",
                    "downloading_failed",
                    null,
                    finalTikTokUrl);

            // Marquer comme échoué
            failedDownload.setCompleted(false);
            failedDownload.setFailureReason(failureReason != null ? failureReason : "Unknown error");

            // Créer les métadonnées supplémentaires
            Map<String, Object> metadata = new HashMap<>();
            // The metadata keeps the raw arguments, not the placeholders, but its tikTokUrl uses
            // the fallback value.
            metadata.put("timestamp", timestamp);
            metadata.put("originalUrl", originalUrl);
            metadata.put("tikTokUrl", finalTikTokUrl);
            metadata.put("failureReason", failureReason);
            metadata.put("fileName", fileName);

            // Stocker l'objet DownloadItem dans Firebase
            DatabaseReference recordRef = failedDownloadsRef.child(failedId);
            // setValue replaces the whole node, so the metadata child is written only after the
            // main record succeeds. Written earlier, it would be overwritten.
            recordRef.setValue(failedDownload)
                    .addOnSuccessListener(aVoid -> {
                        Log.d(TAG, "Failed download stored successfully");
                        // Stocker aussi les métadonnées supplémentaires
                        recordRef.child("metadata").setValue(metadata)
                                .addOnFailureListener(e -> 
                                    Log.e(TAG, "Error storing failure metadata", e));
                    })
                    .addOnFailureListener(e -> 
                        Log.e(TAG, "Error storing failed download", e));

            // Mettre à jour les métriques
            metricsManager.incrementDownloadsFailed();

            // Logger pour Analytics
            Bundle eventBundle = new Bundle();
            eventBundle.putString("tikTokVideoURL", finalTikTokUrl);
            eventBundle.putString("fileName", fileName);
            eventBundle.putString("failureReason", failureReason);
            eventBundle.putLong("timestamp", timestamp);
            firebaseAnalytics.logEvent("download_failure_details", eventBundle);

        } catch (Exception e) {
            Log.e(TAG, "Error storing failed download", e);
        }
    }
}
