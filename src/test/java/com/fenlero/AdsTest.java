/*
 * Checks, through the shared UserSteps helpers, that the banner areas on Home, the download sheet
 * and Settings are shown when the fetched config asks for them and that the app carries on when no
 * ad fills. It also checks that the rewarded-ad action counter kept in the admob_config
 * preferences resets on the fourth action, and that buying premium hides every ad area on Home,
 * the sheet, Settings and Downloads. Both tests type a link and press download through
 * submitOnHome.
 */
package com.fenlero;

import static com.fenlero.UserSteps.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 19: banners and the rewarded ad as the config asks, never filling here, and none for premium
 * users (the interstitial and the in-list rows: AdsRulesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A link in the form the app accepts, so pressing download goes on to open the sheet.
     */
    private static final String LINK = "https://www.tiktok.com/@sunny.trails/video/7400000000000000001";

    @Before
    public void setUp() {
        Host.prepare();
        // The config is fetched before each test, so banner visibility follows it from the first
        // tab opened.
        UserSteps.fetchConfig();
    }

    /**
     * Returns the download sheet, or null for an empty link. An empty submit opens no sheet but
     * still counts as an action toward the rewarded ad.
     */
    private static Dialog submitOnHome(MainActivity main, String link) {
        ((EditText) main.findViewById(R.id.urlInput)).setText(link);
        click(main, R.id.downloadButton);
        // Waiting for a sheet after an empty link would only time out, so it returns at once.
        if (link.isEmpty()) return null;
        // The sheet is waited for rather than checked at once, and it must be showing, not merely
        // be the latest dialog created.
        UserSteps.waitFor("the download sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void adsFollowTheConfigAndTheAppGoesOnWhenNoneFills() {
        MainActivity main = UserSteps.openTab(R.id.navigation_download);
        assertEquals(View.VISIBLE, main.findViewById(R.id.advertisementArea).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.homeBottomBannerAd).getVisibility());

        // The rewarded ad is due on every 4th action (after 3): opening Home was the first.
        SharedPreferences admob = main.getSharedPreferences("admob_config", Context.MODE_PRIVATE);
        // Opening Home counted 1, and these two empty submits bring the stored count to 3, one
        // short of the rewarded ad.
        submitOnHome(main, "");
        submitOnHome(main, "");
        assertEquals(3, admob.getInt("current_action_count", -1));
        // The fourth action brings the rewarded ad due and resets the stored count to 0. No ad
        // fills, yet the sheet still opens with its ad area visible.
        Dialog sheet = submitOnHome(main, LINK);
        assertEquals(0, admob.getInt("current_action_count", -1));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.advertisementArea).getVisibility());
        sheet.dismiss();

        MainActivity settings = UserSteps.openTab(R.id.navigation_settings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settingsBottomBannerAd).getVisibility());
    }

    @Test
    public void premiumTurnsEveryAdOff() {
        MainActivity settings = UserSteps.openTab(R.id.navigation_settings);
        // vipContainer starts the purchase screen, and buyVip completes the purchase from the
        // intent that was started.
        click(settings, R.id.vipContainer);
        UserSteps.buyVip(shadowOf(settings).getNextStartedActivity());

        MainActivity main = UserSteps.openTab(R.id.navigation_download);
        assertEquals(View.GONE, main.findViewById(R.id.advertisementArea).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.homeBottomBannerAd).getVisibility());
        Dialog sheet = submitOnHome(main, LINK);
        // The sheet has three ad areas, and each must be GONE, not just INVISIBLE, so none of them
        // takes up layout space.
        for (int area : new int[]{R.id.advertisementArea, R.id.advertisementAreaBottom, R.id.downloadSheetAdContainer}) {
            assertEquals(View.GONE, sheet.findViewById(area).getVisibility());
        }
        sheet.dismiss();

        assertEquals(View.GONE, UserSteps.openTab(R.id.navigation_settings).findViewById(R.id.settingsBottomBannerAd).getVisibility());
        // The Downloads tab has a bottom banner for the list and another for the empty state, and
        // both must be hidden.
        MainActivity downloads = UserSteps.openTab(R.id.navigation_play);
        assertEquals(View.GONE, downloads.findViewById(R.id.downloadsBottomBannerAd).getVisibility());
        assertEquals(View.GONE, downloads.findViewById(R.id.nothingFoundBottomAd).getVisibility());
    }
}
