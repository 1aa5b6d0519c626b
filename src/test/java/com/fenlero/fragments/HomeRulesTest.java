package com.fenlero.fragments;

import static com.fenlero.fragments.HomeTestSupport.LINK;
import static com.fenlero.fragments.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.start.Host;
import com.fenlero.utils.EncryptionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ResponseCache;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The rules Home's jobs rest on: links, the info API's errors, the rewarded counter, file names. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private static final String INFO_BASE = "https://www.tikwm.com/";

    @Before
    public void setUp() {
        Host.prepare();
    }

    private static String error(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.urlError)).getText().toString();
    }

    @Test
    public void typedAndPastedLinksAreChecked() {
        MainActivity activity = HomeTestSupport.startMain().get();
        HomeTestSupport.submit(activity, "   ");
        assertEquals("Video URL is required", error(activity));
        HomeTestSupport.submit(activity, "www.tiktok.com/@sunny.trails/video/7400000000000000001");
        assertEquals("Invalid video URL", error(activity));
        // Nothing was asked of the info API.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        ClipboardTest.copy(activity, "nothing to download here");
        activity.findViewById(R.id.pasteButton).performClick();
        assertEquals("A valid video URL was not found", error(activity));
    }

    @Test
    public void clipboardAndSharedTextWithoutATikTokLinkAreIgnored() {
        ActivityController<MainActivity> controller = HomeTestSupport.startMain();
        ClipboardTest.copy(controller.get(), "https://example.com/video/1");
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        controller.get().setNewSharedURL("just some words");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("", ((TextView) controller.get().findViewById(R.id.urlInput)).getText().toString());
        assertEquals(View.GONE, controller.get().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void infoApiErrorsGetTheirMessages() {
        MainActivity activity = HomeTestSupport.startMain().get();
        View button = activity.findViewById(R.id.downloadButton);
        String unknown = "https://www.tiktok.com/@nobody/video/1";
        HomeTestSupport.submit(activity, unknown);
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No post found for this link", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());

        // A shared link far longer than the server takes (the field keeps 5000 characters, the
        // request all): the server drops the connection unanswered.
        String huge = unknown + "?q=" + "a".repeat(500_000);
        activity.setNewSharedURL(huge);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        View screen = activity.getWindow().getDecorView();
        until(() -> HomeTestSupport.shows(screen, "Network error, please check your connection"));
        assertTrue(button.isEnabled());
        assertTrue(HomeTestSupport.failures(activity, huge).get(0).startsWith("API Error: Network Error: "));
    }

    /** The rewarded ad is armed every after_x_actions + 1 counted actions, and the sheet still opens. */
    @Test
    public void rewardedCounterFollowsTheConfiguredThreshold() {
        MainActivity activity = HomeTestSupport.startMain().get();
        SharedPreferences counter = activity.getSharedPreferences("admob_config", Context.MODE_PRIVATE);
        HomeTestSupport.submit(activity, "");
        assertFalse(counter.contains("current_action_count"));

        // The config as the splash caches it.
        activity.getSharedPreferences("customConfig", Context.MODE_PRIVATE).edit().putString("customConfig",
                EncryptionUtils.encryptBase64("{\"ads\":{\"enable_ads\":true,\"home\":{},\"download_dialog\":{},"
                        + "\"rewarded_ad\":{\"enabled\":true,\"after_x_actions\":2}}}")).commit();
        activity = HomeTestSupport.startMain().get();
        assertEquals(1, counter.getInt("current_action_count", -1));
        HomeTestSupport.submit(activity, "");
        assertEquals(2, counter.getInt("current_action_count", -1));
        HomeTestSupport.submit(activity, LINK);
        assertEquals(0, counter.getInt("current_action_count", -1));
        HomeTestSupport.awaitSheet();
    }

    /** Issue 21: Home's info and size requests that answer after the screen has gone change nothing. */
    @Test
    public void answersAfterTheScreenHasGoneAreDropped() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        OkHttpClient held = HomeTestSupport.heldClient(asked, answer);
        HomeTestSupport.apiClient(INFO_BASE, INFO_BASE, held);
        try {
            ActivityController<MainActivity> left = HomeTestSupport.startMain();
            HomeTestSupport.submit(left.get(), LINK);
            assertTrue(asked.await(20, TimeUnit.SECONDS));
            left.pause().stop().destroy();
            answer.countDown();
            until(() -> held.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            HomeTestSupport.apiClient(INFO_BASE, null, null);
        }

        // The sheet's size requests, held until the screen has gone.
        List<Thread> sizing = new CopyOnWriteArrayList<>();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        CountDownLatch sized = new CountDownLatch(1);
        HomeTestSupport.holdRequests((uri, method) -> {
            if (!method.equals("HEAD")) return false;
            sizing.add(Thread.currentThread());
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            return true;
        }, sized);
        try {
            ActivityController<MainActivity> left = HomeTestSupport.startMain();
            HomeTestSupport.submit(left.get(), LINK);
            HomeTestSupport.awaitSheet();
            until(() -> !sizing.isEmpty());
            left.pause().stop().destroy();
            sized.countDown();
            for (Thread thread : sizing) thread.join(20_000);
            assertEquals(List.of(), crashes);
        } finally {
            ResponseCache.setDefault(null);
        }
    }

    @Test
    public void fileNamesAreSanitised() {
        HomeFragment home = HomeTestSupport.home(HomeTestSupport.startMain().get());
        assertEquals("some_user_x_y", home.sanitizeFileName("..Some User/\u00e9:x.y\u0007"));
    }
}
