/*
 * Exercises the Settings tab: every row click must start one intent, which is read back with
 * getNextStartedActivity(). Share and feedback are wrapped in a chooser, so the real intent sits
 * in EXTRA_INTENT. Rate, the links and VIP start their intents directly. The link URLs come from a
 * remote config that fetchConfig() caches. Without a cached config, or with one that fails to
 * decrypt, each link shows a not-found message instead of starting anything.
 */
package com.fenlero;

import static com.fenlero.UserSteps.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 17: the Settings tab's share, rate, feedback, links and VIP entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The link rows, in the same order as the expected URLs and the not-found messages; index i in
     * each array belongs together.
     */
    private static final int[] LINKS = {R.id.visitWebsiteContainer, R.id.facebookContainer,
            R.id.telegramChannelContainer, R.id.aboutContainer, R.id.privacyPolicyContainer};

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void sharesRatesMailsAndOpensTheConfigsLinks() {
        UserSteps.fetchConfig();
        MainActivity main = UserSteps.openTab(R.id.navigation_settings);
        ShadowActivity screen = shadowOf(main);
        // Share and rate both point at the app's store page, built from the package name.
        String store = "https://play.google.com/store/apps/details?id=com.fenlero";

        click(main, R.id.shareAppContainer);
        Intent share = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the share text is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("FenleRo.\nDownload app now:\n" + store));

        click(main, R.id.rateAppContainer);
        Intent rate = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        click(main, R.id.sendFeedbackContainer);
        Intent mail = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        String[] urls = {"https://www.fenlero.example/", "https://www.facebook.com/fenlero.example",
                "https://t.me/fenlero_example", "https://www.fenlero.example/about", "https://www.fenlero.example/privacy"};
        for (int i = 0; i < LINKS.length; i++) {
            click(main, LINKS[i]);
            Intent link = screen.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(urls[i], link.getDataString());
        }

        click(main, R.id.vipContainer);
        assertEquals(VipActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksMissingFromTheConfigSayNotFound() {
        MainActivity main = UserSteps.openTab(R.id.navigation_settings);
        int[] messages = {R.string.website_address_was_not_found, R.string.facebook_page_was_not_found,
                R.string.telegram_channel_was_not_found, R.string.about_page_was_not_found,
                R.string.privacy_policy_page_was_not_found};
        for (int i = 0; i < LINKS.length; i++) {
            click(main, LINKS[i]);
            String message = main.getString(messages[i]);
            // The message appears only after looper work, so it is polled for; a missing link
            // starts nothing.
            UserSteps.waitFor(message, () -> UserSteps.shows(main, message));
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** Issue 21: a cached config that does not decrypt counts as none on every tab. */
    @Test
    public void aConfigThatDoesNotDecryptCountsAsNone() {
        // Stores an unreadable value under the key fetchConfig() waits for, so the app finds a
        // cached config that does not decrypt.
        RuntimeEnvironment.getApplication().getSharedPreferences("customConfig", Context.MODE_PRIVATE).edit()
                .putString("customConfig", "damaged").commit();
        // Settings is reached by a click from the play tab, the way a user switches tabs, instead
        // of through openTab.
        MainActivity main = UserSteps.openTab(R.id.navigation_play);
        click(main, R.id.navigation_settings);
        click(main, R.id.visitWebsiteContainer);
        String message = main.getString(R.string.website_address_was_not_found);
        UserSteps.waitFor(message, () -> UserSteps.shows(main, message));
    }
}
