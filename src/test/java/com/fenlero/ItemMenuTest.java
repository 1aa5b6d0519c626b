/*
 * Exercises each action of a downloaded item's three-dots menu through DownloadsScreen and checks
 * its effect outside the list: started intents, the clipboard, files in the download folder, the
 * metadata database and the snackbar. Rename and delete reach the file only after the consent
 * request is answered, so each such step clicks, answers, then checks. The first test chains its
 * actions on one file, so each step depends on the state the one before left behind.
 */
package com.fenlero;

import static com.fenlero.DownloadsScreen.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.database.MetadataDatabaseHelper;
import com.fenlero.fragments.HomeTestSupport;
import com.fenlero.start.Host;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ItemMenuTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void menuPlaysCopiesTagsSharesRenamesDownloadsAgainAndDeletes() throws Exception {
        // One minute old, with a metadata row whose duration 00:12 lets the rename check follow
        // the row to the new name.
        File clip = put("clip.mp4", 1);
        row("clip.mp4", "00:12");
        MainActivity a = open();

        click(menu(a, "clip.mp4"), R.id.playLayout);
        // Play starts VideoPlayerActivity and passes the file's path, not a content URI, in
        // mediaUri.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("mediaUri"));

        click(menu(a, "clip.mp4"), R.id.copyTagsLayout);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TAGS, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(menu(a, "clip.mp4"), R.id.setShareLayout);
        // Share starts a chooser; the share intent is its EXTRA_INTENT, pointing at the file
        // through the app's content provider with a read grant.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals(Uri.parse("content://com.fenlero.provider/fenlero_downloads/clip.mp4"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        click(menu(a, "clip.mp4"), R.id.renameLayout);
        // The rename dialog opens only after write access is allowed, so the request is answered
        // before the latest dialog is taken.
        answerRequest(a, true);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.renameAreaText)).setText("holiday");
        click(rename, R.id.renameBtn);
        assertEquals(asList("holiday.mp4"), titles(a));
        assertFalse(clip.exists());
        // The duration row has moved with the file to the name holiday.mp4.
        assertEquals("00:12", new MetadataDatabaseHelper(a).getTikTokVideoDuration("holiday.mp4"));

        click(menu(a, "holiday.mp4"), R.id.setDeleteLayout);
        click(ShadowDialog.getLatestDialog(), R.id.exitBtn);
        answerRequest(a, true);
        // Deleting the only file removes both the file and its metadata row, and shows the
        // empty-list text.
        assertFalse(new File(dir(), "holiday.mp4").exists());
        assertNull(new MetadataDatabaseHelper(a).getTikTokVideoUrl("holiday.mp4"));
        assertEquals("Nothing found in downloads", ((TextView) a.findViewById(R.id.noItemsFoundTextView)).getText().toString());

        put("again.mp4", 0);
        row("again.mp4", "00:12");
        // The new file is planted while the activity is open; switching to tab 1 makes it
        // findable, since menu fails on a missing row.
        tab(a, 1);
        click(menu(a, "again.mp4"), R.id.reDownloadLayout);
        // Advancing the main looper's clock 1300 ms runs work the re-download posted with a delay.
        // After that, the download tab is selected and the URL field holds the stored link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(R.id.navigation_download, ((BottomNavigationView) a.findViewById(R.id.bottomNavigation)).getSelectedItemId());
        assertEquals(LINK, ((EditText) a.findViewById(R.id.urlInput)).getText().toString());
        // Its sheet opens here, not in the next test.
        HomeTestSupport.awaitSheet();
    }

    /** Issue 21: a delete the user cancels in the system's dialog leaves that item's details alone. */
    @Test
    public void aCancelledDeleteKeepsItsDetailsThroughTheNextDelete() throws Exception {
        // Only kept.mp4 gets a metadata row. Cancelling its delete and then allowing the delete of
        // gone.mp4 checks that the later delete leaves kept's row in place.
        put("kept.mp4", 1);
        row("kept.mp4", "00:12");
        put("gone.mp4", 2);
        MainActivity a = open();
        delete(a, "kept.mp4", false);
        delete(a, "gone.mp4", true);
        assertEquals(asList("kept.mp4"), titles(a));
        assertEquals(LINK, new MetadataDatabaseHelper(a).getTikTokVideoUrl("kept.mp4"));
    }

    @Test
    public void renameAsksForWriteAccessAndRejectsBadNames() throws Exception {
        put("clip.mp4", 1);
        put("taken.mp4", 2);
        MainActivity a = open();

        click(menu(a, "clip.mp4"), R.id.renameLayout);
        // Refusing the consent request shows a snackbar and no rename dialog: the latest dialog
        // then has no renameAreaText view.
        answerRequest(a, false);
        assertEquals("Rename permission denied or canceled", snack(a));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.renameAreaText));

        click(menu(a, "clip.mp4"), R.id.renameLayout);
        answerRequest(a, true);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText field = rename.findViewById(R.id.renameAreaText);
        TextInputLayout layout = rename.findViewById(R.id.renameFieldLayout);
        // The field starts with the current name without its extension.
        assertEquals("clip", field.getText().toString());
        // Each input is typed and submitted, and the field's layout must show the paired error.
        // 197 characters fail while 196 pass below; with the four-character .mp4 that makes 201
        // against 200. taken collides with the existing taken.mp4.
        String[][] cases = {
                {"  ", "Please enter a new name"},
                {"a/b", "Only letters, numbers, spaces, - and _ are allowed"},
                {"ü", "Only letters, numbers, spaces, - and _ are allowed"},
                {"x".repeat(197), "Maximum length is 200 characters"},
                {"taken", "A file with this name already exists"}};
        for (String[] c : cases) {
            field.setText(c[0]);
            click(rename, R.id.renameBtn);
            // The input doubles as the assertion message, so a failure names its case;
            // String.valueOf turns a missing error into the text null.
            assertEquals(c[0], c[1], String.valueOf(layout.getError()));
        }
        // None of the rejected names renamed either file.
        assertEquals(asList("clip.mp4", "taken.mp4"), titles(a));
        field.setText("x".repeat(196));
        click(rename, R.id.renameBtn);
        assertTrue(new File(dir(), "x".repeat(196) + ".mp4").exists());
    }
}
