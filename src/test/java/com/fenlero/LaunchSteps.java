package com.fenlero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Steps shared by t1's tests: starting the app from its splash, waiting on it, moving through it. */
final class LaunchSteps {
    static final String[] STORAGE = {Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
    static final String NOTIFICATIONS = Manifest.permission.POST_NOTIFICATIONS;

    private LaunchSteps() {}

    static void waitFor(BooleanSupplier condition) {
        UserSteps.waitFor("the app", condition);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SplashActivity splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Starts the splash, lets it fetch and route, and returns the intent it started. */
    static Intent launch(Intent intent) {
        Activity splash = splash(intent);
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    static Intent launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The first start goes to onboarding; the second, with every permission, to MainActivity. */
    static ActivityController<MainActivity> startMain() {
        launch();
        grant(STORAGE);
        grant(NOTIFICATIONS);
        return Robolectric.buildActivity(MainActivity.class, launch()).setup();
    }

    /** The fragment in the activity's container (onboarding and main screens alike). */
    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
    }

    /** Clicks a view of the activity (a bottom navigation item's id is its menu item's). */
    static void click(Activity activity, int id) {
        UserSteps.click(activity, id);
    }
}
