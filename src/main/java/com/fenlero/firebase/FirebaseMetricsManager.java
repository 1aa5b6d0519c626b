/*
 * Counts app events in Firebase Realtime Database and records each one as a Firebase Analytics
 * event, and reads back stored records of failed downloads. Each public increment method pairs a
 * counter key under "metrics" with an event name and delegates to incrementMetric. incrementMetric
 * bumps that counter in a transaction and logs the event without waiting for the database. The two
 * readers take one snapshot of "failed_downloads" and turn each child into a DownloadItem. They
 * then hand either the list or per-reason and per-URL counts to a callback, and a cancelled read
 * reaches the callback's error method as a message.
 */
package com.fenlero.firebase;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.fenlero.models.DownloadItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseMetricsManager {
    private static final String TAG = "FirebaseMetricsManager";
    private static final String METRICS_PATH = "metrics";
    private static final String DOWNLOADS_FAILED_KEY = "downloads_failed";
    /**
     * Set once in the constructor and shared by every increment; the failed-downloads reference
     * below is shared by both readers.
     */
    private DatabaseReference metricsRef;
    private DatabaseReference failedDownloadsRef;
    private FirebaseAnalytics firebaseAnalytics;

    // Metric keys
    private static final String DOWNLOADS_KEY = "downloads";
    private static final String CONVERSIONS_KEY = "images_to_videos";
    private static final String SHARES_KEY = "shares";
    private static final String PLAYS_KEY = "plays";

    public FirebaseMetricsManager(Context context) {
        metricsRef = FirebaseDatabase.getInstance().getReference(METRICS_PATH);
        failedDownloadsRef = FirebaseDatabase.getInstance().getReference("failed_downloads");
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void incrementDownloads() {
        incrementMetric(DOWNLOADS_KEY, "download_event");
    }

    /**
     * This counter lives at "metrics/downloads_failed", apart from the per-item records under
     * "failed_downloads" that the readers use.
     */
    public void incrementDownloadsFailed() {
        incrementMetric(DOWNLOADS_FAILED_KEY, "download_failed_event");
    }
    
    public void incrementConversions() {
        incrementMetric(CONVERSIONS_KEY, "conversion_event");
    }

    public void incrementShares() {
        incrementMetric(SHARES_KEY, "share_event");
    }

    public void incrementPlays() {
        incrementMetric(PLAYS_KEY, "play_event");
    }

    /**
     * Starts the database transaction asynchronously, then logs the analytics event with no
     * parameters right away, so the event is logged even if the transaction later fails.
     */
    private void incrementMetric(String metricKey, String analyticsEvent) {
        // Update Firebase Realtime Database
        metricsRef.child(metricKey).runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // A missing node reads as null, so the first increment writes 1; an existing 5
                // becomes 6.
                Long currentValue = mutableData.getValue(Long.class);
                if (currentValue == null) {
                    mutableData.setValue(1);
                } else {
                    mutableData.setValue(currentValue + 1);
                }
                // The database may run doTransaction again if another client changed the value
                // first, so the new value is always computed from the data it is handed and never
                // from a value cached outside.
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
                // Failures are only written to the debug log; the caller of an increment method
                // gets no signal.
                if (databaseError != null) {
                    Log.d(TAG, "Error incrementing " + metricKey + ": " + databaseError.getMessage());
                }
            }
        });

        // Log event to Firebase Analytics
        firebaseAnalytics.logEvent(analyticsEvent, null);
    }

    // Método para obter downloads falhados
    public void getFailedDownloads(final FailedDownloadsCallback callback) {
        // A single-value listener reads the node once and then detaches, so each call delivers one
        // result or one error.
        failedDownloadsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<DownloadItem> failedDownloads = new ArrayList<>();
                
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Children that deserialize to null are skipped, so the list can be shorter
                    // than the number of children.
                    DownloadItem item = child.getValue(DownloadItem.class);
                    if (item != null) {
                        failedDownloads.add(item);
                    }
                }
                
                callback.onFailedDownloadsReceived(failedDownloads);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onFailedDownloadsError(databaseError.getMessage());
            }
        });
    }
    
    // Método para obter estatísticas de falhas
    public void getFailureStatistics(final FailureStatisticsCallback callback) {
        failedDownloadsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Map<String, Integer> failureReasonCounts = new HashMap<>();
                Map<String, Integer> urlFailureCounts = new HashMap<>();
                
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    DownloadItem item = child.getValue(DownloadItem.class);
                    if (item != null) {
                        // Contar por motivo de falha
                        String reason = item.getFailureReason();
                        // Tallies every item by its reason. For example, reasons "timeout",
                        // "timeout" and "404" give {timeout=2, 404=1}; a null reason is counted
                        // under a null key, which HashMap allows.
                        failureReasonCounts.put(reason, failureReasonCounts.getOrDefault(reason, 0) + 1);
                        
                        // Contar por URL
                        String url = item.getTikTokVideoURL();
                        // Only non-null URLs are tallied, so the URL counts can sum to less than
                        // the reason counts.
                        if (url != null) {
                            urlFailureCounts.put(url, urlFailureCounts.getOrDefault(url, 0) + 1);
                        }
                    }
                }
                
                callback.onStatisticsReceived(failureReasonCounts, urlFailureCounts);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.onStatisticsError(databaseError.getMessage());
            }
        });
    }
    
    // Interfaces para callbacks
    public interface FailedDownloadsCallback {
        /**
         * For each read, exactly one of these two methods is called: the received method with the
         * possibly empty list, or the error method with the database's message.
         */
        void onFailedDownloadsReceived(List<DownloadItem> failedDownloads);
        void onFailedDownloadsError(String errorMessage);
    }
    
    public interface FailureStatisticsCallback {
        /**
         * The first map counts items per failure reason and the second counts items per video URL,
         * both built from the same snapshot.
         */
        void onStatisticsReceived(Map<String, Integer> failureReasonCounts, Map<String, Integer> urlFailureCounts);
        void onStatisticsError(String errorMessage);
    }
}
