package com.fenlero;

import static com.fenlero.LaunchSteps.NOTIFICATIONS;
import static com.fenlero.LaunchSteps.STORAGE;
import static com.fenlero.LaunchSteps.grant;
import static com.fenlero.LaunchSteps.launch;
import static com.fenlero.LaunchSteps.splash;
import static com.fenlero.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.fenlero.onboarding.GetNotificationPermissionFragment;
import com.fenlero.onboarding.GetStoragePermissionFragment;
import com.fenlero.onboarding.OnboardingActivity;
import com.fenlero.onboarding.WelcomeFragment;
import com.fenlero.fragments.HomeTestSupport;
import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String CONFIG_BASE = "https://api.config-service.example/";
    private static final String LINK = "https://www.tiktok.com/@sunny.trails/video/7400000000000000001";
    private Context app;
    private SharedPreferences cache;

    @Before
    public void setUp() {
        app = Host.prepare();
        cache = app.getSharedPreferences("customConfig", Context.MODE_PRIVATE);
    }

    @Test
    public void launchCachesConfigShowsItsSplashAndRoutes() {
        // First start: no cache, so the bundled image; the fetched config is stored encrypted.
        SplashActivity first = splash(new Intent(app, SplashActivity.class));
        assertEquals(R.drawable.splash_background_image, imageRes(first));
        waitFor(first::isFinishing);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WelcomeFragment.class.getName(), next.getStringExtra("fragment"));
        String stored = cache.getString("customConfig", "");
        assertFalse(stored, stored.isEmpty() || stored.contains("config-service"));

        // Next start, every permission granted, a link shared in: the cached config's splash image
        // through Glide, then MainActivity with the shared text.
        grant(STORAGE);
        grant(NOTIFICATIONS);
        SplashActivity second = splash(new Intent(app, SplashActivity.class).setAction(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK));
        ImageView image = second.findViewById(R.id.splashImageView);
        waitFor(() -> image.getDrawable() != null);
        assertNotEquals(R.drawable.splash_background_image, imageRes(second));
        waitFor(second::isFinishing);
        Intent main = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LINK, main.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void routesByFirstLaunchThenMissingPermission() {
        assertShows(launch(), WelcomeFragment.class);
        // The first-launch flag is cleared when onboarding starts, so the next start checks
        // permissions even though onboarding was never finished.
        assertShows(launch(), GetStoragePermissionFragment.class);
        grant(STORAGE);
        assertShows(launch(), GetNotificationPermissionFragment.class);
    }

    @Test
    public void splashFallsBackToBundledImageOnBadCacheAndFailedFetch() throws Exception {
        launch();
        // A cached config that does not decrypt shows the bundled image; the fetch stores a good one.
        String good = cache.getString("customConfig", null);
        char c = good.charAt(20);
        cache.edit().putString("customConfig", good.substring(0, 20) + (c == 'A' ? 'B' : 'A') + good.substring(21)).commit();
        SplashActivity tampered = splash(new Intent(app, SplashActivity.class));
        assertEquals(R.drawable.splash_background_image, imageRes(tampered));
        waitFor(tampered::isFinishing);
        // A start that shows the good cache's image, so Glide has it at hand for the starts below.
        SplashActivity cached = splash(new Intent(app, SplashActivity.class));
        waitFor(() -> imageRes(cached) == -1 && cached.isFinishing());

        // A server error, then no server: the bundled image replaces the cached one, the cache stays,
        // and the app still routes on.
        for (String base : new String[] {CONFIG_BASE + "missing/", "https://localhost:1/"}) {
            String before = cache.getString("customConfig", null);
            configServer(base);
            try {
                SplashActivity failed = splash(new Intent(app, SplashActivity.class));
                waitFor(failed::isFinishing);
                assertEquals(base, R.drawable.splash_background_image, imageRes(failed));
                assertEquals(before, cache.getString("customConfig", null));
                assertNotNull(shadowOf(failed).getNextStartedActivity());
            } finally {
                configServer(null);
            }
        }
    }

    /** Issue 22: a splash the user leaves while its config is on the way opens nothing later. */
    @Test
    public void aSplashLeftBeforeItsConfigArrivesOpensNothing() throws Exception {
        CountDownLatch requested = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        HomeTestSupport.apiClient(CONFIG_BASE, CONFIG_BASE, HomeTestSupport.heldClient(requested, answer));
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(requested.await(20, TimeUnit.SECONDS));
            splash.pause().stop().destroy();
            answer.countDown();
            waitFor(() -> cache.contains("customConfig"));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
        } finally {
            configServer(null);
        }
    }

    private static void assertShows(Intent intent, Class<?> fragment) {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        assertTrue(fragment.isInstance(LaunchSteps.current(onboarding)));
    }

    private static int imageRes(SplashActivity splash) {
        ImageView image = splash.findViewById(R.id.splashImageView);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Points the app's config client elsewhere (a path the server lacks, or no server); null restores. */
    private static void configServer(String base) throws ReflectiveOperationException {
        HomeTestSupport.apiClient(CONFIG_BASE, base, new OkHttpClient());
    }
}
