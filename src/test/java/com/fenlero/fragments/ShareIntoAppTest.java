package com.fenlero.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.SplashActivity;
import com.fenlero.start.Host;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    /** Job 7: text shared to the app goes from the splash to Home, which downloads its link. */
    @Test
    public void sharedTextIsDownloaded() {
        Context app = RuntimeEnvironment.getApplication();
        // A phone past onboarding, with the permissions granted.
        app.getSharedPreferences("OnboardingPrefs", Context.MODE_PRIVATE).edit().putBoolean("isFirstLaunch", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Check this out! https://vm.tiktok.com/ZMsunny01/ #fyp");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, share).setup().get();
        HomeTestSupport.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Dialog sheet = HomeTestSupport.awaitSheet();
        assertEquals("Sunny Trails", ((TextView) sheet.findViewById(R.id.authorNickname)).getText().toString());
    }

    /** A push's sharedUrl reaches a running MainActivity on another tab and brings Home back to download. */
    @Test
    public void pushLinkReachesARunningApp() {
        ActivityController<MainActivity> controller = HomeTestSupport.startMain();
        BottomNavigationView nav = controller.get().findViewById(R.id.bottomNavigation);
        nav.setSelectedItemId(R.id.navigation_play);
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(new Intent().putExtra("sharedUrl", "https://www.tiktok.com/@pixel.cats/video/7400000000000000003"));
        assertEquals(R.id.navigation_download, nav.getSelectedItemId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("Pixel Cats", ((TextView) HomeTestSupport.awaitSheet().findViewById(R.id.authorNickname)).getText().toString());
    }
}
