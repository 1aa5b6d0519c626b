/*
 * Drives the onboarding activity under Robolectric one screen at a time: it clicks buttons on
 * whichever fragment current() reports and asserts which fragment follows. Permission screens
 * start the platform's permission-request activity. answer() reads the requested names from that
 * started intent, calls grant when allowing, and delivers a result back so the activity can move
 * on. Each action is followed by idle(), so fragment transactions finish before the next assertion
 * reads the screen.
 */
package com.fenlero;

import static com.fenlero.LaunchSteps.NOTIFICATIONS;
import static com.fenlero.LaunchSteps.current;
import static com.fenlero.LaunchSteps.grant;
import static com.fenlero.LaunchSteps.idle;
import static com.fenlero.LaunchSteps.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fenlero.onboarding.FeatureFastDownloading;
import com.fenlero.onboarding.FeatureHDWithoutWatermark;
import com.fenlero.onboarding.GetNotificationPermissionFragment;
import com.fenlero.onboarding.GetStoragePermissionFragment;
import com.fenlero.onboarding.OnboardingActivity;
import com.fenlero.onboarding.WelcomeFragment;
import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Keys the platform's permission-request intent uses for the requested names going out and the
     * per-name grant results coming back in answer().
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void onboardingLeadsFromWelcomeToMain() {
        // setup() runs create, start and resume, so the first fragment is attached before
        // current() is read.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, launch()).setup().get();
        assertTrue(current(onboarding) instanceof WelcomeFragment);
        press(onboarding, R.id.nextButton);
        assertTrue(current(onboarding) instanceof FeatureHDWithoutWatermark);
        press(onboarding, R.id.nextButton);
        assertTrue(current(onboarding) instanceof FeatureFastDownloading);
        press(onboarding, R.id.nextButton);
        assertTrue(current(onboarding) instanceof GetStoragePermissionFragment);
        press(onboarding, R.id.allowButton);
        // After storage is granted the notification screen follows, so storage is always asked
        // first.
        answer(onboarding, true);
        assertTrue(current(onboarding) instanceof GetNotificationPermissionFragment);
        press(onboarding, R.id.allowButton);
        answer(onboarding, true);
        // The last grant starts MainActivity and finishes onboarding.
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void permissionStepStaysOnDenialAndSkipsWhatIsGranted() {
        launch();
        grant(NOTIFICATIONS);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, launch()).setup().get();
        // Here the activity opens directly on the storage permission screen rather than the
        // welcome screen.
        assertTrue(current(onboarding) instanceof GetStoragePermissionFragment);
        press(onboarding, R.id.allowButton);
        // A denial sends PERMISSION_DENIED for each name and grants nothing, so the storage screen
        // stays and no activity is started.
        answer(onboarding, false);
        assertTrue(current(onboarding) instanceof GetStoragePermissionFragment);
        assertNull(shadowOf(onboarding).getNextStartedActivity());
        // Notifications are already allowed, so granting storage leads straight to MainActivity.
        press(onboarding, R.id.allowButton);
        answer(onboarding, true);
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Issue 22: back returns one screen, and on the first screen closes onboarding. */
    @Test
    public void backStepsBackAndLeavesFromTheFirstScreen() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, launch()).setup().get();
        press(onboarding, R.id.nextButton);
        // Back from the second screen returns to the welcome screen; idle() lets that transaction
        // finish before current() is read.
        onboarding.onBackPressed();
        idle();
        assertTrue(current(onboarding) instanceof WelcomeFragment);
        // On the first screen there is nothing to return to, so back finishes the activity.
        onboarding.onBackPressed();
        idle();
        assertTrue(onboarding.isFinishing());
    }

    /** Clicks a button of the screen on show. */
    private static void press(OnboardingActivity onboarding, int id) {
        // requireView() throws if the fragment has no view yet, which would mean the previous
        // transaction had not finished.
        current(onboarding).requireView().findViewById(id).performClick();
        idle();
    }

    /** The user answers the system's permission dialog, which the app started for what it asks. */
    private static void answer(OnboardingActivity onboarding, boolean allow) {
        // getNextStartedActivity() removes the intent it returns, so a later call sees only what
        // was started after the permission request.
        Intent dialog = shadowOf(onboarding).getNextStartedActivity();
        String[] names = dialog.getStringArrayExtra(NAMES);
        // One result per requested name, all the same: two names with allow false give {DENIED,
        // DENIED}.
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Only an allowing answer calls grant(names), and it does so before the result is
        // delivered, so any permission check made while handling the result runs after it.
        if (allow) grant(names);
        // receiveResult matches the request intent and hands the names and results to the activity
        // with RESULT_OK.
        shadowOf(onboarding).receiveResult(dialog, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, names).putExtra(RESULTS, results));
        idle();
    }
}
