/*
 * Tests FirebaseMetricsManager's counters under metrics and its failed-download records under
 * failed_downloads. Each read helper registers a callback, then waits through UserSteps.waitFor
 * until the callback has filled a local holder, so an asynchronous result can be returned like a
 * plain value. An error callback throws AssertionError to fail the test. Records come either from
 * a download that WorkManager runs and that fails, or are written to the database directly.
 */
package com.fenlero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlero.firebase.FirebaseMetricsManager;
import com.fenlero.models.DownloadItem;
import com.fenlero.models.DownloadViewModel;
import com.fenlero.start.Host;
import com.fenlero.workers.DownloadWorker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/** Job 22: metrics counters and failed-download records, read back by FirebaseMetricsManager. */
@RunWith(RobolectricTestRunner.class)
public class MetricsTest {
    private static final String LINK = "https://www.tiktok.com/@sunny.trails/video/7400000000000000001";
    private Application app;
    private FirebaseMetricsManager metrics;

    @Before
    public void setUp() {
        app = Host.prepare();
        metrics = new FirebaseMetricsManager(app);
        // The in-process database lives as long as the test JVM: start each test from no records.
        FirebaseDatabase.getInstance().getReference("failed_downloads").setValue(null);
        FirebaseDatabase.getInstance().getReference("metrics").setValue(null);
    }

    /**
     * Waits until at least one record has arrived, so it suits only tests that expect records; an
     * empty list does not end the wait.
     */
    private List<DownloadItem> failedDownloads() {
        List<DownloadItem> found = new ArrayList<>();
        metrics.getFailedDownloads(new FirebaseMetricsManager.FailedDownloadsCallback() {
            @Override
            public void onFailedDownloadsReceived(List<DownloadItem> failedDownloads) {
                found.addAll(failedDownloads);
            }

            @Override
            public void onFailedDownloadsError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        UserSteps.waitFor("the records", () -> !found.isEmpty());
        return found;
    }

    /** [failure reason counts, URL counts] */
    private List<Map<String, Integer>> statistics() {
        // Holds the reason counts at index 0 and the URL counts at index 1, in the order the
        // callback passes them.
        List<Map<String, Integer>> found = new ArrayList<>();
        metrics.getFailureStatistics(new FirebaseMetricsManager.FailureStatisticsCallback() {
            @Override
            public void onStatisticsReceived(Map<String, Integer> reasons, Map<String, Integer> urls) {
                found.add(reasons);
                found.add(urls);
            }

            @Override
            public void onStatisticsError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        UserSteps.waitFor("the statistics", () -> !found.isEmpty());
        return found;
    }

    /**
     * One-element arrays let the anonymous listener set values that the method then reads. read is
     * kept apart from value because a missing key gives a null value yet still ends the wait; that
     * is how an untouched counter reads as null.
     */
    private static Long counter(String key) {
        Long[] value = new Long[1];
        boolean[] read = new boolean[1];
        FirebaseDatabase.getInstance().getReference("metrics").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Long.class);
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        UserSteps.waitFor(key, () -> read[0]);
        return value[0];
    }

    @Test
    public void aFailedDownloadIsRecordedAndReadBack() {
        String gone = "https://www.tikwm.com/media/gone.mp4";
        // The item's URL points at media that ends in a download error, and the file is aimed at
        // the cache directory under the name gone.mp4.
        DownloadItem item = new DownloadItem("gone", gone, "video", null, LINK);
        item.setFileName("gone.mp4");
        item.setDirectoryPath(app.getCacheDir().getPath());
        new DownloadViewModel(app).startDownload(item);
        // Polls the work tagged with DownloadWorker's class name until the first entry reaches a
        // finished state, which includes failed; get blocks on the future. The record is read only
        // after that.
        UserSteps.waitFor("the download's end", () -> {
            try {
                List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(DownloadWorker.class.getName()).get();
                return !work.isEmpty() && work.get(0).getState().isFinished();
            } catch (ExecutionException | InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        // getTitle gives the file name gone.mp4 set through setFileName.
        DownloadItem failed = failedDownloads().get(0);
        assertEquals("gone.mp4", failed.getTitle());
        assertEquals(gone, failed.getUrl());
        assertEquals(LINK, failed.getTikTokVideoURL());
        assertTrue(failed.getFailureReason(), failed.getFailureReason().startsWith("Download error"));
        List<Map<String, Integer>> stats = statistics();
        // The single failure counts once under its reason and once under its link.
        assertEquals(Map.of(failed.getFailureReason(), 1), stats.get(0));
        assertEquals(Map.of(LINK, 1), stats.get(1));
        // One failure counts once.
        assertEquals(Long.valueOf(1), counter("downloads_failed"));
    }

    @Test
    public void eachEventCountsOnItsOwnCounterFromOne() {
        // An unset counter starts absent and its first increment makes it 1, so two calls read 2
        // and three read 3. shares is read before any increment to show that it is still absent.
        metrics.incrementDownloads();
        metrics.incrementDownloads();
        metrics.incrementDownloadsFailed();
        metrics.incrementConversions();
        metrics.incrementPlays();
        metrics.incrementPlays();
        metrics.incrementPlays();
        assertEquals(Long.valueOf(2), counter("downloads"));
        assertEquals(Long.valueOf(1), counter("downloads_failed"));
        assertEquals(Long.valueOf(1), counter("images_to_videos"));
        assertEquals(Long.valueOf(3), counter("plays"));
        assertNull(counter("shares"));
        metrics.incrementShares();
        assertEquals(Long.valueOf(1), counter("shares"));
    }

    @Test
    public void statisticsCountEachReasonAndOnlyTheKnownUrls() {
        // Records are written straight to the database without any download. Each row of failures
        // is a reason and a link, and either one may be null.
        DatabaseReference records = FirebaseDatabase.getInstance().getReference("failed_downloads");
        String other = "https://www.tiktok.com/@pixel.cats/video/7400000000000000003";
        String[][] failures = {{"API Error: 500", LINK}, {"API Error: 500", LINK}, {"Download error", null}, {null, other}};
        for (int i = 0; i < failures.length; i++) {
            DownloadItem item = new DownloadItem("f" + i, "", "api_failed", null, failures[i][1]);
            item.setFailureReason(failures[i][0]);
            records.child("f" + i).setValue(item);
        }
        // f0 gains an extra metadata child and is still read, as the size of 4 and the count of 2
        // for API Error: 500 show.
        records.child("f0").child("metadata").setValue(Map.of("type", "api_failure"));

        assertEquals(4, failedDownloads().size());
        List<Map<String, Integer>> stats = statistics();
        // A HashMap is used because Map.of rejects null keys, and the record with no reason is
        // counted under null.
        Map<String, Integer> reasons = new HashMap<>();
        reasons.put("API Error: 500", 2);
        reasons.put("Download error", 1);
        reasons.put(null, 1);
        assertEquals(reasons, stats.get(0));
        // f2 has no link and is left out of the URL counts, so LINK counts f0 and f1, and other
        // counts f3.
        assertEquals(Map.of(LINK, 2, other, 1), stats.get(1));
    }
}
