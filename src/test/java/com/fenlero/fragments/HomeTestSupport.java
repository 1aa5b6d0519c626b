package com.fenlero.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.api.RetrofitClient;
import com.fenlero.firebase.FirebaseMetricsManager;
import com.fenlero.models.DownloadItem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Shared steps of t2's Home tests: the app's Home tab, a link typed and sent, and waiting. */
public final class HomeTestSupport {
    public static final String LINK = "https://www.tiktok.com/@sunny.trails/video/7400000000000000001";

    private HomeTestSupport() {}

    /** MainActivity as the splash starts it (no extras), showing Home. */
    public static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
    }

    /** Downloads/FenleRo, where the app puts its downloads. */
    public static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FenleRo");
    }

    /** Types the text into the link field and taps Download. */
    public static void submit(MainActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.urlInput)).setText(text);
        activity.findViewById(R.id.downloadButton).performClick();
    }

    /** The download sheet, once the info API has answered. */
    public static Dialog awaitSheet() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.authorNickname) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the main looper, with short real pauses for the network, WorkManager and download
     * threads, until the condition holds (20 s at most).
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Has the app's Retrofit client for appBase reach serverBase through the given HTTP client;
     * a null serverBase gives the app its own client back.
     */
    @SuppressWarnings("unchecked")
    public static void apiClient(String appBase, String serverBase, OkHttpClient client)
            throws ReflectiveOperationException {
        Field field = RetrofitClient.class.getDeclaredField("clients");
        field.setAccessible(true);
        Map<String, Retrofit> clients = (Map<String, Retrofit>) field.get(null);
        if (serverBase == null) {
            clients.remove(appBase);
        } else {
            clients.put(appBase, new Retrofit.Builder().baseUrl(serverBase).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build());
        }
    }

    /**
     * Holds the app's URL connections that pick accepts (pick may note them), as a slow network
     * would, until release opens (20 s at most); the others go on. ResponseCache.setDefault(null)
     * ends it.
     */
    public static void holdRequests(BiPredicate<URI, String> pick, CountDownLatch release) {
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                if (pick.test(uri, method)) {
                    try {
                        release.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                        // let the request go on
                    }
                }
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
    }

    /** An HTTP client whose requests count down asked, then wait for answer (20 s at most). */
    public static OkHttpClient heldClient(CountDownLatch asked, CountDownLatch answer) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            asked.countDown();
            try {
                answer.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build();
    }

    /** Whether a view under root shows text starting with the given text (e.g. a snackbar). */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The work's state, or null once it is gone (pruned). */
    public static WorkInfo.State workState(Context context, UUID id) {
        try {
            WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(id).get();
            return info == null ? null : info.getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a notification of the app shows the text. */
    public static boolean notified(Context context, String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return true;
        }
        return false;
    }

    /** The failure reasons recorded for the link, read back as the app reads failed downloads. */
    public static List<String> failures(Context context, String link) {
        List<String> reasons = new ArrayList<>();
        boolean[] done = {false};
        new FirebaseMetricsManager(context).getFailedDownloads(new FirebaseMetricsManager.FailedDownloadsCallback() {
            @Override
            public void onFailedDownloadsReceived(List<DownloadItem> failedDownloads) {
                for (DownloadItem item : failedDownloads) {
                    if (link.equals(item.getTikTokVideoURL())) reasons.add(item.getFailureReason());
                }
                done[0] = true;
            }

            @Override
            public void onFailedDownloadsError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        until(() -> done[0]);
        return reasons;
    }
}
