/*
 * Drives Home from a submitted link through the download sheet for three flows: a video saved in
 * HD, an image post converted into a video, and the sheet's title-copy and app-opening icons. Each
 * test starts MainActivity, submits a link and waits for the sheet. The download tests then wait
 * until the bottom navigation moves to the play tab before checking the Downloads/FenleRo folder
 * for the saved file.
 */
package com.fenlero.fragments;

import static com.fenlero.fragments.HomeTestSupport.LINK;
import static com.fenlero.fragments.HomeTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.database.MetadataDatabaseHelper;
import com.fenlero.start.Host;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeDownloadTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    /** Job 4: a typed link, the sheet with its choices, an HD download into Downloads/FenleRo. */
    @Test
    public void typedLinkDownloadsTheChosenVideo() {
        MainActivity activity = HomeTestSupport.startMain().get();
        HomeTestSupport.submit(activity, LINK);
        Dialog sheet = HomeTestSupport.awaitSheet();

        assertEquals("Sunny Trails", ((TextView) sheet.findViewById(R.id.authorNickname)).getText().toString());
        assertEquals("Morning walk by the lake #nature #walk",
                ((TextView) sheet.findViewById(R.id.videoTitle)).getText().toString());
        // The music label is filled in later than the video labels, so the test waits for it
        // instead of reading it at once.
        TextView music = sheet.findViewById(R.id.musicURL);
        // Video sizes come from the reply, the music's from a HEAD request.
        until(() -> music.getText().toString().endsWith("[2.34 KB]"));
        assertEquals("Download without watermark [3.91 KB]",
                ((TextView) sheet.findViewById(R.id.playURL)).getText().toString());
        assertEquals("HD without watermark [5.86 KB]",
                ((TextView) sheet.findViewById(R.id.hdPlayURL)).getText().toString());

        // Choosing HD starts the download; the app then moves the bottom navigation to the play
        // tab, after which the file is expected on disk.
        sheet.findViewById(R.id.hdPlayURL).performClick();
        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigation);
        until(() -> nav.getSelectedItemId() == R.id.navigation_play);

        // Saved names here start with sunny_trails_ and end in .mp4; the filter expects exactly
        // one such file in the folder.
        File[] files = HomeTestSupport.folder().listFiles((dir, name) -> name.startsWith("sunny_trails_") && name.endsWith(".mp4"));
        assertEquals(1, files.length);
        // The HD file's 6000 bytes match the 5.86 KB the HD label showed, since 6000 / 1024 is
        // about 5.86.
        assertEquals(6000, files[0].length());
        // The helper is closed by try-with-resources; the file name is the key under which the
        // download's link and duration were recorded.
        try (MetadataDatabaseHelper db = new MetadataDatabaseHelper(activity)) {
            assertEquals(LINK, db.getTikTokVideoUrl(files[0].getName()));
            assertEquals("00:12", db.getTikTokVideoDuration(files[0].getName()));
        }
        // The completed notification (a late cover load may briefly post the progress one again).
        until(() -> HomeTestSupport.notified(activity, files[0].getName()));
    }

    /** Job 8: an image post offers only conversion and music; the made video is downloaded. */
    @Test
    public void imagePostIsConvertedThenDownloaded() {
        MainActivity activity = HomeTestSupport.startMain().get();
        HomeTestSupport.submit(activity, "https://www.tiktok.com/@sunny.trails/photo/7400000000000000004");
        Dialog sheet = HomeTestSupport.awaitSheet();
        // An image post has no video to fetch, so the plain, HD and watermark choices are all
        // hidden.
        assertEquals(View.GONE, sheet.findViewById(R.id.playURL).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.hdPlayURLContainer).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.wmPlayURL).getVisibility());

        sheet.findViewById(R.id.convertToVideoContainer).performClick();
        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigation);
        until(() -> nav.getSelectedItemId() == R.id.navigation_play);
        // Only the prefix is checked here, so the extension of the made video is not tested.
        File[] files = HomeTestSupport.folder().listFiles((dir, name) -> name.startsWith("sunny_trails_"));
        assertEquals(1, files.length);
        // The stand-in's made video: the three pictures and the music, one after another.
        assertEquals(3 * 270 + 3000, files[0].length());
    }

    /** Job 9: the sheet's title goes to the clipboard; the TikTok icon opens the app or its store page. */
    @Test
    public void titleIsCopiedAndTikTokOpens() {
        MainActivity activity = HomeTestSupport.startMain().get();
        HomeTestSupport.submit(activity, LINK);
        HomeTestSupport.awaitSheet().findViewById(R.id.copyTitleButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Morning walk by the lake #nature #walk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With no matching app installed, tapping the icon shows a message first and then opens
        // the store page after a delay.
        activity.findViewById(R.id.tiktokIcon).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(HomeTestSupport.shows(activity.getWindow().getDecorView(), "TikTok or TikTok Lite was not found"));
        // Idling the main looper two seconds ahead runs the delayed store launch.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Uri.parse("market://details?id=com.zhiliaoapp.musically"),
                shadowOf(activity).getNextStartedActivity().getData());

        // Registering an activity with a MAIN/LAUNCHER filter lets the package manager resolve a
        // launch intent for that package, so the next tap opens the app directly.
        ComponentName tiktok = new ComponentName("com.zhiliaoapp.musically", "com.zhiliaoapp.musically.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(tiktok);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(tiktok, launcher);
        activity.findViewById(R.id.tiktokIcon).performClick();
        // getNextStartedActivity consumes each started intent in turn, so this reads the launch
        // from the second tap, not the earlier store page.
        assertEquals(tiktok, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
