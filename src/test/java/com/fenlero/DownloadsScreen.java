/*
 * Drives MainActivity's Downloads tab the way a user would, for Robolectric tests. put and row
 * plant a media file in the public Downloads folder and its metadata row. open grants storage
 * permissions and moves to the tab. The other helpers find rows by title, open a row's menu
 * dialog, click inside dialogs and answer the media store's consent request. Every helper that
 * clicks calls idle afterwards, so main-looper work the click posted has run before the next
 * lookup.
 */
package com.fenlero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.database.MetadataDatabaseHelper;
import com.fenlero.utils.EncryptionUtils;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.media.MediaStoreStandIn;

/** The Downloads tab as the user meets it, for the Downloads tests. */
final class DownloadsScreen {
    /**
     * The values row writes into each metadata row; tests compare clipboard text, the URL field
     * and the stored link against these.
     */
    static final String LINK = "https://www.tiktok.com/@sunny.trails/video/7400000000000000001";
    static final String COVER = "https://www.tikwm.com/media/cover_1.png";
    static final String TAGS = "Morning walk by the lake #nature #walk";

    private DownloadsScreen() {}

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static File dir() {
        // A FenleRo folder under the public Downloads directory; put writes there, and tests look
        // there for files after rename and delete.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FenleRo");
    }

    /** A downloaded file (a copy of the stand-in server's media), saved minutesAgo. */
    static File put(String name, int minutesAgo) throws Exception {
        File file = new File(dir(), name);
        file.getParentFile().mkdirs();
        // The sample copied depends only on the extension: names ending in .mp3 get the audio
        // sample and any other name gets the video sample.
        String media = name.endsWith(".mp3") ? "music_1.mp3" : "video_1.mp4";
        // Files.copy without options throws FileAlreadyExistsException when the target exists, so
        // a name can be put again only after its file is gone.
        Files.copy(Paths.get("stubs/server/data/media", media), file.toPath());
        // minutesAgo is multiplied by a long, so the product is a long and cannot overflow int; 2
        // minutes sets the time 120,000 ms back.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
        return file;
    }

    /** The metadata row HomeFragment stores when the file's download completes. */
    static void row(String name, String duration) {
        // The URI ends in the current time in milliseconds, so two rows added in the same
        // millisecond get the same URI.
        new MetadataDatabaseHelper(app()).addMetadata(name, "content://media/external/video/media/"
                + System.currentTimeMillis(), LINK, TAGS, COVER, duration);
    }

    /** The remote config as SplashActivity stores it. */
    static void config(String json) {
        // commit writes synchronously, so the value is stored before an activity started next
        // reads it.
        app().getSharedPreferences("customConfig", Context.MODE_PRIVATE).edit()
                .putString("customConfig", EncryptionUtils.encryptBase64(json)).commit();
    }

    /** MainActivity as the app starts it, storage permission granted, on its Downloads tab. */
    static MainActivity open() {
        // Permissions are granted before the activity is built, so its setup, which runs create,
        // start and resume, already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the navigation_play item selects the Downloads tab; idle then runs the
        // main-looper work the click posted.
        activity.findViewById(R.id.navigation_play).performClick();
        idle();
        return activity;
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.downloadsItemsRecyclerView);
    }

    /** Titles of the rows on screen, top down. */
    static List<String> titles(Activity a) {
        // Idles first so pending layout has run. Only children the RecyclerView has attached are
        // read, so rows out of view are missing, and children without a videoTitle view are
        // skipped.
        idle();
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.videoTitle);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Matches the title text exactly and returns the whole row view. Unlike titles, it does not
     * idle first, and an absent title fails the test with AssertionError.
     */
    static View row(Activity a, String name) {
        RecyclerView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.videoTitle);
            if (title != null && title.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    static void tab(Activity a, int position) {
        ((TabLayout) a.findViewById(R.id.filterTabs)).getTabAt(position).view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's answer to the last media store consent dialog the activity launched. */
    static void answerRequest(Activity a, boolean allow) {
        // Requires that an IntentSender request was launched, otherwise r is null and this throws.
        // On allow, the intent inside the pending intent is confirmed before the result is
        // delivered, so the requested change has happened when onActivityResult runs.
        ShadowActivity.IntentSenderRequest r = shadowOf(a).getLastIntentSenderRequest();
        if (allow) {
            Intent request = shadowOf(((RoboIntentSender) r.intentSender).getPendingIntent()).getSavedIntent();
            MediaStoreStandIn.confirm(a, request);
        }
        // A refusal delivers RESULT_CANCELED with no data and leaves the request unconfirmed.
        shadowOf(a).callOnActivityResult(r.requestCode, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        idle();
    }

    /** Opens the item's three-dots menu. */
    static Dialog menu(Activity a, String name) {
        row(a, name).findViewById(R.id.threeDotsMenuBtn).performClick();
        idle();
        // Returns the most recently shown dialog, which is the menu when the click opened one.
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** The menu's delete, confirmed in the app's dialog, answered in the media store's. */
    static void delete(Activity a, String name, boolean allow) {
        // The menu's delete opens a confirmation dialog whose exitBtn confirms; the consent
        // request is answered only after that.
        click(menu(a, name), R.id.setDeleteLayout);
        click(ShadowDialog.getLatestDialog(), R.id.exitBtn);
        answerRequest(a, allow);
    }

    /** The text of the snackbar on screen. */
    static String snack(Activity a) {
        // Searches the decor view for the Material snackbar's text view; null means no snackbar is
        // showing.
        TextView text = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static int logs(String tag) {
        // Counts the entries ShadowLog has captured for the tag.
        return ShadowLog.getLogsForTag(tag).size();
    }
}
