/*
 * Delivers FCM messages straight to FirebaseNotificationService.onMessageReceived and checks the
 * notifications it posts and where tapping them leads. post() builds a message bundle, delivers
 * it, and picks the posted notification by title from the shadow NotificationManager. tap() sends
 * the notification's content intent and reads the started activity from the application's shadow.
 * The action and actionData keys decide what a tap does. Where MainActivity must act on the tap,
 * open() builds it from the tapped intent.
 */
package com.fenlero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.fenlero.notifications.FirebaseNotificationService;
import com.fenlero.start.Host;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;


/** Job 21: a push shows its notification, and tapping it does the push's action. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A video link that the startDownload action should put into the download sheet's URL field.
     */
    private static final String LINK = "https://www.tiktok.com/@sunny.trails/video/7400000000000000001";

    @Before
    public void setUp() {
        Host.prepare();
    }

    /** The push arrives, and the user taps its notification; returns the intent the tap starts. */
    private static Intent push(String title, String action, String actionData) throws PendingIntent.CanceledException {
        return tap(post(title, action, actionData));
    }

    private static Intent tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
        // The tap starts its activity from the application, so the start is recorded on the
        // application's shadow, not an activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The push arrives; returns the notification it shows in the shade. */
    private static Notification post(String title, String action, String actionData) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1"); // a notification message, as FCM marks one
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", "Tap to see");
        bundle.putString("action", action);
        bundle.putString("actionData", actionData);
        receive(bundle);
        Notification notification = null;
        // If titles repeat, the last match in the list wins, so each test gives its pushes
        // distinct titles.
        for (Notification shown : shown()) {
            if (title.equals(shown.extras.getString(Notification.EXTRA_TITLE))) notification = shown;
        }
        // The title is the failure message, so a push that posted nothing names itself.
        assertNotNull(title, notification);
        return notification;
    }

    private static void receive(Bundle message) {
        // Each message gets a new service, built through Robolectric so onCreate runs before the
        // message arrives.
        FirebaseNotificationService service = Robolectric.buildService(FirebaseNotificationService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message));
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static MainActivity open(Intent tapped) {
        return Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
    }

    @Test
    public void eachPushActionOpensItsPlace() throws PendingIntent.CanceledException {
        Intent url = push("News", "openUrl", "https://www.fenlero.example/news");
        // openUrl starts a VIEW intent on the URL given as actionData.
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://www.fenlero.example/news", url.getDataString());

        MainActivity vip = open(push("Go VIP", "openVipActivity", null));
        // openVipActivity makes MainActivity, built from the tapped intent, start VipActivity.
        assertEquals(VipActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        MainActivity downloads = open(push("Your files", "openDownloadsFragment", null));
        // openDownloadsFragment selects the play tab.
        assertEquals(R.id.navigation_play,
                ((BottomNavigationView) downloads.findViewById(R.id.bottomNavigation)).getSelectedItemId());

        // Clears dialogs from earlier steps, so the wait below succeeds only on a dialog this
        // MainActivity shows.
        ShadowDialog.reset();
        MainActivity download = open(push("Trending", "startDownload", LINK));
        // The sheet appears only after looper work, so the test polls for it.
        UserSteps.waitFor("the download sheet", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(LINK, ((EditText) download.findViewById(R.id.urlInput)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Issue 16: with two pushes in the shade, each notification opens what its own push asked for. */
    @Test
    public void twoPushesInTheShadeEachOpenTheirOwnPlace() throws PendingIntent.CanceledException {
        Notification clip = post("New clip", "startDownload", LINK);
        // The clock moves one second between the two posts, as two real pushes would be apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the second push comes a moment later
        Notification files = post("Your files", "openDownloadsFragment", null);

        // The later notification is tapped first; its intent must carry only its own extra and not
        // the first push's URL, which is what would happen if both notifications shared one
        // pending intent.
        Intent opened = tap(files);
        assertTrue(opened.getBooleanExtra("openDownloadsFragment", false));
        assertNull(opened.getStringExtra("sharedUrl"));
        assertEquals(LINK, tap(clip).getStringExtra("sharedUrl"));
    }

    /** Issue 20: a data-only message shows nothing, and a push without an action opens the app. */
    @Test
    public void pushesWithoutNotificationPartOrActionDoNotCrash() throws PendingIntent.CanceledException {
        Bundle dataOnly = new Bundle();
        dataOnly.putString("action", "openDownloadsFragment");
        // The bundle has no gcm.n keys, so the message has no notification part and nothing is
        // posted.
        receive(dataOnly);
        assertTrue(shown().isEmpty());

        // With a null action, the tap opens MainActivity with no extras, so actionData is not
        // forwarded on its own.
        Intent opened = push("Hello", null, "spring");
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(opened.getExtras());
    }
}
