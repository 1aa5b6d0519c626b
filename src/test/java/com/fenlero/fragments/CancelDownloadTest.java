/*
 * Checks that the Cancel action on a download's progress notification stops that download. Before
 * each test, a response-cache hook holds the GET of the video file until the slowNetwork latch
 * opens, so each download is caught while still running. The tests then fire the notification's
 * first action and follow the work's state through WorkManager. The first test drives the whole
 * Home screen; the second enqueues two workers directly and cancels only one. tearDown opens the
 * latch and removes the hook, so nothing stays held for the next test.
 */
package com.fenlero.fragments;

import static com.fenlero.fragments.HomeTestSupport.LINK;
import static com.fenlero.fragments.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.start.Host;
import com.fenlero.workers.DownloadWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.ResponseCache;
import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CancelDownloadTest {
    /** Holds the video's request, as a slow network would, so the download is still running. */
    private final CountDownLatch slowNetwork = new CountDownLatch(1);
    /**
     * Counts picked requests as they reach the hook; a value above zero shows that a download
     * thread is now blocked on the network.
     */
    private final AtomicInteger requested = new AtomicInteger();
    /** The queries of the held requests, which tell this test's downloads apart. */
    private final Set<String> queries = ConcurrentHashMap.newKeySet();

    @Before
    public void setUp() {
        Host.prepare();
        // Only GET requests for the video path are held; anything else, such as a HEAD size
        // request, returns false and goes on at once. String.valueOf turns a missing query into
        // the text null.
        HomeTestSupport.holdRequests((uri, method) -> {
            if (!uri.getPath().equals("/media/video_1.mp4") || !method.equals("GET")) return false;
            requested.incrementAndGet();
            queries.add(String.valueOf(uri.getQuery()));
            return true;
        }, slowNetwork);
    }

    @After
    public void tearDown() {
        // Frees any request still held, so a worker does not sit out the 20-second wait after the
        // test. Removing the default cache afterwards stops later tests' connections from passing
        // through this hook.
        slowNetwork.countDown();
        ResponseCache.setDefault(null);
    }

    /** Job 20 (issue 9): Cancel on the progress notification stops the download and resets Home. */
    @Test
    public void cancelFromTheNotificationStopsTheDownload() throws Exception {
        MainActivity activity = HomeTestSupport.startMain().get();
        HomeTestSupport.submit(activity, LINK);
        Dialog sheet = HomeTestSupport.awaitSheet();
        // Tapping the plain video choice starts the download. Waiting for requested makes sure the
        // worker is already blocked before the notification is read.
        sheet.findViewById(R.id.playURL).performClick();
        until(() -> requested.get() > 0);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The held download is the only work started here, so its progress notification is the
        // first one listed.
        Notification progress = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.downloadPercentageContainer).getVisibility());

        // The first action is Cancel; idling the main looper lets the receiver it reaches run
        // before the screen is checked.
        progress.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        // Home's receiver has reset the screen for the next link.
        assertFalse(sheet.isShowing());
        assertEquals(View.GONE, sheet.findViewById(R.id.downloadPercentageContainer).getVisibility());
        assertTrue(activity.findViewById(R.id.downloadButton).isEnabled());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // The Cancel intent carries the worker's UUID as the workerId extra, which is how the test
        // finds the work whose state it checks.
        UUID work = UUID.fromString(shadowOf(progress.actions[0].actionIntent).getSavedIntent().getStringExtra("workerId"));
        // Cancelled, or already pruned by Home as finished work.
        until(() -> HomeTestSupport.workState(activity, work) == null
                || HomeTestSupport.workState(activity, work) == WorkInfo.State.CANCELLED);
        // Releasing the held request after the cancel, then pausing half a second of real time,
        // gives a worker that went on anyway the chance to write its file. folder().list() is null
        // when the folder was never made, which counts as empty.
        slowNetwork.countDown();
        Thread.sleep(500);
        String[] left = HomeTestSupport.folder().list();
        assertEquals(0, left == null ? 0 : left.length);
    }

    /**
     * Issue 20: Cancel on one of two running downloads stops that one alone; the other finishes, and
     * the cancelled worker returns and lets go of its cancel receiver.
     */
    @Test
    public void cancelStopsOnlyItsOwnDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both workers fetch the same path and differ only in the query, kept or dropped, which
        // the hook records so the test can wait until both are held.
        UUID kept = enqueue(app, "kept_1.mp4", "kept");
        UUID dropped = enqueue(app, "dropped_1.mp4", "dropped");
        until(() -> queries.containsAll(List.of("kept", "dropped")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification whose Cancel intent names the dropped worker is fired; the other
        // one is left running.
        for (Notification shown : shadowOf(nm).getAllNotifications()) {
            Intent cancel = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
            if (dropped.toString().equals(cancel.getStringExtra("workerId"))) shown.actions[0].actionIntent.send();
        }
        // The cancelled worker returns, while the other still waits for the network.
        until(() -> cancelReceivers(app) == 1);
        slowNetwork.countDown();

        until(() -> HomeTestSupport.workState(app, kept) == WorkInfo.State.SUCCEEDED);
        assertTrue(new File(HomeTestSupport.folder(), "kept_1.mp4").exists());
        assertEquals(WorkInfo.State.CANCELLED, HomeTestSupport.workState(app, dropped));
        // Once the kept worker has also finished, no Cancel receiver may remain registered.
        until(() -> cancelReceivers(app) == 0);
    }

    private static UUID enqueue(Context app, String fileName, String query) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(new Data.Builder().putString("url", "https://www.tikwm.com/media/video_1.mp4?" + query)
                        .putString("fileName", fileName).putString("directoryPath", HomeTestSupport.folder().getPath())
                        .putString("tikTokVideoURL", LINK).build())
                .build();
        // Waiting on the enqueue result ensures the work is stored before its state is looked up.
        // The returned id is the one the worker puts in its Cancel intent, which the comparison in
        // the second test relies on.
        WorkManager.getInstance(app).enqueue(request).getResult().get();
        return request.getId();
    }

    /** Receivers the workers registered for the notification's Cancel action. */
    private static long cancelReceivers(Application app) {
        // Counts the application's receivers whose filter lists the cancel action, one per running
        // worker as the waits above expect.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("com.fenlero.workers.ACTION_CANCEL_DOWNLOAD")).count();
    }
}
