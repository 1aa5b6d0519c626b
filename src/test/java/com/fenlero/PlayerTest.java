/*
 * Follows a tap on a downloads row into the player. The tap must start VideoPlayerActivity, which
 * is then built from that same intent and plays the tapped file. put, row, open and COVER come
 * from DownloadsScreen. playing() reads the URI of the player's current media item, so each next
 * and previous step can be compared with a file.
 */
package com.fenlero;

import static com.fenlero.DownloadsScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlero.start.Host;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void tappedItemPlaysWithItsCoverAndStepsThroughTheList() throws Exception {
        File trip = put("trip.mp4", 20);
        File song = put("song.mp3", 10);
        row("song.mp3", "00:12");
        MainActivity a = open();
        row(a, "song.mp3").performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        PlayerView view = player.findViewById(R.id.exoPlayerView);
        assertEquals("song.mp3", ((TextView) player.findViewById(R.id.mediaTitle)).getText().toString());
        assertEquals(Uri.fromFile(song), playing(view));
        // Audio has no picture: the cover its download stored is shown over the player.
        String cover = String.valueOf(view.getChildAt(view.getChildCount() - 1)
                .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertTrue(cover, cover.contains("[model=" + COVER + ","));

        // Next goes from song to trip; a second next at the end only shows a toast and leaves trip
        // playing.
        player.findViewById(R.id.nextButton).performClick();
        assertEquals(Uri.fromFile(trip), playing(view));
        player.findViewById(R.id.nextButton).performClick();
        assertEquals("No more videos to play", ShadowToast.getTextOfLatestToast());
        // Previous from trip returns to song, and previous at the start shows its own toast.
        player.findViewById(R.id.previousButton).performClick();
        assertEquals(Uri.fromFile(song), playing(view));
        player.findViewById(R.id.previousButton).performClick();
        assertEquals("No previous videos available", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.backBtn).performClick();
        assertTrue(player.isFinishing());
    }

    private static Uri playing(PlayerView view) {
        // localConfiguration holds the URI the item was built with; this throws if no item is
        // loaded.
        return view.getPlayer().getCurrentMediaItem().localConfiguration.uri;
    }
}
