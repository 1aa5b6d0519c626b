/*
 * Checks that each bottom navigation item shows its own fragment and leaves exactly one fragment
 * visible. MainActivity is reached through the splash and onboarding with every permission
 * granted, and the tour ends back on Home.
 */
package com.fenlero;

import static com.fenlero.LaunchSteps.click;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.fenlero.fragments.DownloadsFragment;
import com.fenlero.fragments.HomeFragment;
import com.fenlero.fragments.SettingsFragment;
import com.fenlero.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void bottomNavigationSwitchesTabs() {
        MainActivity main = LaunchSteps.startMain().get();
        assertShown(main, HomeFragment.class);
        click(main, R.id.navigation_play);
        assertShown(main, DownloadsFragment.class);
        click(main, R.id.navigation_settings);
        assertShown(main, SettingsFragment.class);
        click(main, R.id.navigation_download);
        assertShown(main, HomeFragment.class);
    }

    /** The tab's fragment is the one visible one. */
    private static void assertShown(MainActivity main, Class<? extends Fragment> tab) {
        // Fragments that exist but are hidden are skipped; exactly one must be visible, and it
        // must be of the tab's class.
        int visible = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertEquals(tab, fragment.getClass());
                visible++;
            }
        }
        assertEquals(1, visible);
    }
}
