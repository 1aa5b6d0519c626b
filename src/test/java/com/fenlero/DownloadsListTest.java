/*
 * Drives the Downloads tab of MainActivity through the DownloadsScreen helpers. put writes files
 * into the downloads folder, row(name, duration) stores a duration, and open, tab, titles and
 * row(activity, name) read back what the list shows. The tests cover ordering and filtering by
 * extension, per-row durations and thumbnails, refresh, deleting a multi-file selection after
 * confirmation, the empty-state messages, and the list loads on which an in-app review is asked
 * for.
 */
package com.fenlero;

import static com.fenlero.DownloadsScreen.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenlero.database.MetadataDatabaseHelper;
import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void listShowsTheFolderNewestFirstWithTabsMetadataAndRefresh() throws Exception {
        put("trip.mp4", 30);
        put("song.mp3", 10);
        // Only song.mp3 gets a stored duration, so trip.mp4's duration view must be hidden rather
        // than left blank.
        row("song.mp3", "00:12");
        MainActivity a = open();

        // Lower numbers list first, so song.mp3 (10) comes before trip.mp4 (30).
        assertEquals(asList("song.mp3", "trip.mp4"), titles(a));
        View song = row(a, "song.mp3");
        assertEquals("00:12", ((TextView) song.findViewById(R.id.mediaDuration)).getText().toString());
        assertEquals(View.VISIBLE, song.findViewById(R.id.mediaDuration).getVisibility());
        assertEquals(View.GONE, row(a, "trip.mp4").findViewById(R.id.mediaDuration).getVisibility());
        // The audio row shows the cover its download stored; the video row its own frame.
        assertTrue(glideModel(song).contains("[model=" + COVER + ","));
        assertTrue(glideModel(row(a, "trip.mp4")).contains("[model=" + new File(dir(), "trip.mp4").getPath()));

        // Tab 1 keeps only video files and tab 2 only audio files. Tab 0 brings back all of them
        // before the refresh check.
        tab(a, 1);
        assertEquals(asList("trip.mp4"), titles(a));
        tab(a, 2);
        assertEquals(asList("song.mp3"), titles(a));
        tab(a, 0);

        // new.mp4 is written after the list has loaded and has the lowest number, so it can only
        // appear through the refresh, and then at the top.
        put("new.mp4", 0);
        pullToRefresh(a.findViewById(R.id.swipeToRefresh));
        assertEquals(asList("new.mp4", "song.mp3", "trip.mp4"), titles(a));
    }

    @Test
    public void longPressSelectsSeveralAndDeletesThemAfterConfirmation() throws Exception {
        File a1 = put("a.mp4", 30);
        put("b.mp4", 20);
        File c = put("c.mp3", 10);
        row("a.mp4", "00:12");
        row("c.mp3", "00:30");
        MainActivity a = open();

        // A long press starts selection with a.mp4. In that mode a plain click adds c.mp3 instead
        // of opening it, which puts 2 into the button text.
        row(a, "a.mp4").performLongClick();
        idle();
        row(a, "c.mp3").performClick();
        idle();
        Button delete = a.findViewById(R.id.deleteSelectedButton);
        assertEquals("Delete 2 selected files", delete.getText().toString());
        // Deleting takes three steps: the button, the dialog's confirm button, and then a granted
        // answer to the request that follows. The files are checked only after all three.
        delete.performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.exitBtn);
        answerRequest(a, true);

        // Both selected files are gone and b.mp4 is kept. The button is hidden once the selection
        // ends, and c.mp3's stored duration is removed along with the file.
        assertFalse(a1.exists() || c.exists());
        assertEquals(asList("b.mp4"), titles(a));
        assertEquals(View.GONE, delete.getVisibility());
        assertNull(new MetadataDatabaseHelper(a).getTikTokVideoDuration("c.mp3"));
        assertEquals("Deleted successfully", snack(a));
    }

    @Test
    public void reviewIsAskedOnTheThirdAndEveryTenthListLoadAfter() throws Exception {
        put("a.mp4", 2);
        put("b.mp3", 1);
        MainActivity a = open(); // load 1
        // Each tab switch reloads the list, and asked[load] holds the running count of review
        // requests logged after that load.
        int[] asked = new int[14];
        for (int load = 2; load <= 13; load++) {
            // load % 2 + 1 alternates between tabs (load 2 gives tab 1, load 3 gives tab 2), so
            // every pass changes the tab and forces a fresh load.
            tab(a, load % 2 + 1);
            asked[load] = logs("InAppReview");
        }
        // The first request comes on load 3, none follows through load 12, and the second comes on
        // load 13, ten loads after the third.
        assertEquals(0, asked[2]);
        assertEquals(1, asked[3]);
        assertEquals(1, asked[12]);
        assertEquals(2, asked[13]);
    }

    @Test
    public void tabsFilterByExtensionAndEachEmptyTabSaysSo() throws Exception {
        // No files are put yet, so each tab shows its own empty message.
        MainActivity a = open();
        TextView message = a.findViewById(R.id.noItemsFoundTextView);
        assertEquals("Nothing found in downloads", message.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nothingFoundLayout).getVisibility());
        tab(a, 1);
        assertEquals("No videos found, please download some video files", message.getText().toString());
        tab(a, 2);
        assertEquals("No audio files found, please download some audio files", message.getText().toString());

        // An upper-case extension still counts as video, and notes.txt shows only on the all tab.
        // Names starting with a dot and files ending in .temp are left out of every tab.
        put("CLIP.MP4", 2);
        put("notes.txt", 1);
        put(".hidden.mp4", 0);
        put("part.mp3.temp", 0);
        tab(a, 0);
        // notes.txt (1) lists before CLIP.MP4 (2).
        assertEquals(asList("notes.txt", "CLIP.MP4"), titles(a));
        tab(a, 1);
        assertEquals(asList("CLIP.MP4"), titles(a));
        tab(a, 2);
        // The audio tab matches nothing because part.mp3.temp is excluded, so the list container
        // is hidden and the audio message comes back.
        assertEquals(View.GONE, a.findViewById(R.id.downloadsLayoutContainer).getVisibility());
        assertEquals("No audio files found, please download some audio files", message.getText().toString());
    }

    /**
     * Reads the Glide request held in the thumbnail's target tag. Its string form carries the
     * model text the test matches.
     */
    private static String glideModel(View row) {
        return String.valueOf(row.findViewById(R.id.mediaThumbnail)
                .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    /**
     * The user's pull-down on the list, as the layout reports it to its listener when its spinner
     * settles (Robolectric draws no frames, so the spinner's animation would never end).
     */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is a private field read by reflection. If the library named it differently,
        // getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
