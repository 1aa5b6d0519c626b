/*
 * Checks that the ads config read from the server data file puts an ad row after every three
 * downloaded files, that taps on real rows still reach the right file despite the ad rows between
 * them, and that deletes and player closes feed one shared interstitial counter. Each test fills
 * the downloads folder with put, opens the activity, drives it through the DownloadsScreen helpers
 * and counts interstitial log lines. Setting the stored premium flag must then remove the ad rows
 * and stop any further interstitials.
 */
package com.fenlero;

import static com.fenlero.DownloadsScreen.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.premium.DatabaseHelper;
import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The config's ads on the Downloads tab and the player (the stand-in's config: an ad row after
 * every 3 items, an interstitial on every 4th delete or player close), and premium turning them off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AdsRulesTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test: the host is prepared first, then the raw text of the config file
        // is passed to config, so the ad spacing and interstitial frequency come from that file.
        Host.prepare();
        config(new String(Files.readAllBytes(Paths.get("stubs/server/data/config.json"))));
    }

    @Test
    public void adRowFollowsEveryThirdItemAndRowsMapToTheirItems() throws Exception {
        // Lower numbers list first, as the expected list shows. Seven files make two full groups
        // of three plus one, hence two AD rows and none after f6.
        for (int i = 0; i < 7; i++) put("f" + i + ".mp4", i);
        MainActivity a = open();
        // Rows 0 to 2 are f0 to f2 and row 3 is an ad, so f3 sits at row 4: any code that maps a
        // row position to an item must subtract the ad rows above it.
        assertEquals(asList("f0.mp4", "f1.mp4", "f2.mp4", "AD", "f3.mp4", "f4.mp4", "f5.mp4", "AD", "f6.mp4"), rows(a));

        // f4 sits at row 5 after one ad row, so playing it must pass f4's own path and not that of
        // the item at index 5 (f5).
        click(menu(a, "f4.mp4"), R.id.playLayout);
        assertEquals(new File(dir(), "f4.mp4").getPath(), shadowOf(a).getNextStartedActivity().getStringExtra("mediaUri"));
        // f6 is at row 8, past two ad rows. The chooser wraps the real share intent in
        // EXTRA_INTENT, so the stream URI is read from that inner intent.
        click(menu(a, "f6.mp4"), R.id.setShareLayout);
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("f6.mp4", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // Premium is stored through the database helper, and a freshly opened activity must then
        // drop both ad rows.
        new DatabaseHelper(a).setUserPremiumStatus(true);
        assertEquals(asList("f0.mp4", "f1.mp4", "f2.mp4", "f3.mp4", "f4.mp4", "f5.mp4", "f6.mp4"), rows(open()));
    }

    @Test
    public void deletesAndPlayerClosesShareTheInterstitialCountUntilPremium() throws Exception {
        put("a.mp4", 1);
        MainActivity a = open();
        // Three deletes then one player close make the fourth counted action, so the first
        // interstitial logs on the close, which shows that both actions feed one counter.
        for (int i = 0; i < 3; i++) delete(a, "a.mp4", false);
        assertEquals(0, logs("InterstitialAdHelper"));
        closePlayer();
        assertEquals(1, logs("InterstitialAdHelper"));
        // The counter starts again after the ad: three more deletes log nothing, and the fourth
        // (the eighth action in all) logs the second interstitial.
        for (int i = 0; i < 3; i++) delete(a, "a.mp4", false);
        assertEquals(1, logs("InterstitialAdHelper"));
        delete(a, "a.mp4", false);
        assertEquals(2, logs("InterstitialAdHelper"));

        // After premium, eight more actions would be enough for two more interstitials, yet the
        // count must stay at 2.
        new DatabaseHelper(a).setUserPremiumStatus(true);
        for (int i = 0; i < 4; i++) {
            delete(a, "a.mp4", false);
            closePlayer();
        }
        assertEquals(2, logs("InterstitialAdHelper"));
    }

    private static void closePlayer() {
        // The player gets the same extras it is given when opened from the list. Running it
        // through setup and then destroy acts out the user closing it, and the idle that follows
        // lets the count and any ad logging finish before the assertions.
        Intent intent = new Intent(app(), VideoPlayerActivity.class)
                .putExtra("mediaUri", new File(dir(), "a.mp4").getPath()).putExtra("mediaTitle", "a.mp4");
        Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().destroy();
        idle();
    }

    /** The list's rows top down, "AD" for an ad row. */
    private static List<String> rows(MainActivity a) {
        // Idles first so that pending layout and adapter updates show up in the children read
        // below.
        idle();
        RecyclerView list = list(a);
        List<String> rows = new ArrayList<>();
        // Only attached children are read. The h1200dp qualifier on the class gives the screen
        // enough height for all nine rows to be laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.videoTitle);
            // An ad row is known by holding an adView, and the title is read only from other rows,
            // so an ad row needs no videoTitle.
            rows.add(row.findViewById(R.id.adView) != null ? "AD" : title.getText().toString());
        }
        return rows;
    }
}
