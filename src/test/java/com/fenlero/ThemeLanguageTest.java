/*
 * Checks that theme and language choices made from the welcome screen, the home screen and
 * Settings survive a simulated restart. Each choice is made in a bottom sheet through choose(),
 * after which the app recreates the activity. newProcess() resets the process-wide night mode and
 * the default and resource locale to English. Anything still applied after it must therefore come
 * from what the app stored. tearDown also calls newProcess(), so no test leaves night mode or
 * Arabic behind for the next one.
 */
package com.fenlero;

import static com.fenlero.LaunchSteps.NOTIFICATIONS;
import static com.fenlero.LaunchSteps.STORAGE;
import static com.fenlero.LaunchSteps.click;
import static com.fenlero.LaunchSteps.current;
import static com.fenlero.LaunchSteps.grant;
import static com.fenlero.LaunchSteps.idle;
import static com.fenlero.LaunchSteps.launch;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.fenlero.onboarding.OnboardingActivity;
import com.fenlero.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ThemeLanguageTest {
    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        newProcess();
    }

    @Test
    public void themeFromHomeAndSettingsIsKeptAcrossStarts() {
        ActivityController<MainActivity> main = LaunchSteps.startMain();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode(main.get()));
        // Dark is picked from the home screen's switcher and applies at once.
        choose(main.get(), R.id.themeSwitcherIcon, R.id.darkThemeOption);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMode(main.get()));

        // After the reset a new MainActivity must still be in night mode, which it can only get
        // from stored state, since AppCompatDelegate's default is now unspecified.
        newProcess();
        main = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightMode(main.get()));
        click(main.get(), R.id.navigation_settings);
        choose(main.get(), R.id.appThemeContainer, R.id.lightThemeOption);
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightMode(main.get()));
    }

    @Test
    public void languageFromWelcomeHomeAndSettingsIsKeptAcrossStarts() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, launch()).setup().get();
        View welcome = current(onboarding).requireView();
        // Picking Arabic on the welcome screen updates the ticks, the text and the layout
        // direction in place.
        welcome.findViewById(R.id.arabicOption).performClick();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.arabicTick).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.englishTick).getVisibility());
        assertEquals("مرحبًا بك في FenleRo", ((TextView) welcome.findViewById(R.id.welcomeText)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, welcome.getLayoutDirection());

        grant(STORAGE);
        grant(NOTIFICATIONS);
        newProcess();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch()).setup();
        // After the restart Arabic is still applied. English is then chosen from home, and Arabic
        // again from Settings.
        assertArabic(main.get(), true);
        choose(main.get(), R.id.languageSwitcherIcon, R.id.englishOption);
        assertArabic(main.get(), false);
        click(main.get(), R.id.navigation_settings);
        choose(main.get(), R.id.appLanguageContainer, R.id.arabicOption);
        assertArabic(main.get(), true);
    }

    /** Opens a switcher sheet and picks an option; the app recreates the activity. */
    private static void choose(Activity activity, int opener, int option) {
        click(activity, opener);
        // The sheet is the latest dialog. idle() lets the recreation run before the caller reads
        // the activity.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
    }

    private static int nightMode(Activity activity) {
        // Masking keeps only the night bits of uiMode, so the result is NIGHT_NO or NIGHT_YES
        // whatever the other bits hold.
        return activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /** The bottom navigation's labels and the screen's direction. */
    private static void assertArabic(MainActivity main, boolean arabic) {
        // The label view inside the bottom navigation item, whose text follows the activity's
        // current locale.
        TextView settings = main.findViewById(R.id.navigation_settings).findViewById(
                com.google.android.material.R.id.navigation_bar_item_large_label_view);
        assertEquals(arabic ? "الإعدادات" : "Settings", settings.getText().toString());
        assertEquals(arabic ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR,
                main.getWindow().getDecorView().getLayoutDirection());
    }

    /** What a new process starts with: no night mode set, the phone's English. */
    private static void newProcess() {
        // The night mode default and Locale's default live for the whole JVM, so without this
        // reset they would carry over between tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        Locale.setDefault(Locale.ENGLISH);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(Locale.ENGLISH);
        // The direction is set from the locale too, so LTR comes back after an Arabic test.
        config.setLayoutDirection(Locale.ENGLISH);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
