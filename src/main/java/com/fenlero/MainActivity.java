package com.fenlero;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenlero.fragments.DownloadsFragment;
import com.fenlero.fragments.HomeFragment;
import com.fenlero.fragments.SettingsFragment;
import com.fenlero.premium.DatabaseHelper;
import com.fenlero.utils.LanguageUtils;
import com.fenlero.utils.ThemeUtils;

/**
 * Hosts HomeFragment, DownloadsFragment and SettingsFragment behind the bottom navigation. Each
 * fragment is added once under its tag, when its tab is first opened, and is afterwards only shown
 * or hidden. Home therefore keeps a running download across tab changes, and HomeFragment finds the
 * DownloadsFragment among the activity's fragments.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG_HOME = "home";
    private static final String TAG_DOWNLOADS = "downloads";
    private static final String TAG_SETTINGS = "settings";

    private BottomNavigationView bottomNavigation;
    private HomeFragment homeFragment;
    private DownloadsFragment downloadsFragment;
    private SettingsFragment settingsFragment;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, as in SplashActivity, for starts that skip the splash, such
        // as a notification's.
        AppCompatDelegate.setDefaultNightMode(ThemeUtils.getCurrentThemeMode(this));
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the navigation labels and direction follow the language.
        String currentLang = LanguageUtils.getCurrentLanguage(this);
        LanguageUtils.setAppLanguage(this, currentLang, false);
        setContentView(R.layout.activity_main);

        // After a recreate the fragment manager has already restored the fragments, each shown or
        // hidden as before.
        FragmentManager fragmentManager = getSupportFragmentManager();
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(TAG_HOME);
        downloadsFragment = (DownloadsFragment) fragmentManager.findFragmentByTag(TAG_DOWNLOADS);
        settingsFragment = (SettingsFragment) fragmentManager.findFragmentByTag(TAG_SETTINGS);

        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });

        if (homeFragment == null) {
            showTab(R.id.navigation_download);
            // Runs the add now, so HomeFragment is added when the extras below reach it.
            fragmentManager.executePendingTransactions();
        }
        // A recreated activity has handled its extras already.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    /**
     * Notifications start this activity with CLEAR_TOP; a running instance gets their extras here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Text shared into the app (forwarded by SplashActivity) and a push's "sharedUrl" both start a
     * download on Home; the other two extras come from notifications.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;
        String sharedUrl = intent.getStringExtra("sharedUrl");
        if (TextUtils.isEmpty(sharedUrl)) {
            sharedUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        if (!TextUtils.isEmpty(sharedUrl)) {
            setNewSharedURL(sharedUrl);
        }
        if (intent.getBooleanExtra("openDownloadsFragment", false)) {
            SwitchToDownloadsFragment();
        }
        if (intent.getBooleanExtra("openVipActivity", false)) {
            // Premium users get SubscribedActivity, as the fragments' VIP icons choose.
            startActivity(new Intent(this, getPremiumStatus() ? SubscribedActivity.class : VipActivity.class));
        }
    }

    /**
     * Adds the tab's fragment the first time, then shows it and hides the others. The commit is
     * asynchronous, so a fragment added here is not yet among the activity's fragments when this
     * returns.
     */
    private void showTab(int itemId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment target;
        if (itemId == R.id.navigation_play) {
            if (downloadsFragment == null) {
                downloadsFragment = new DownloadsFragment();
                transaction.add(R.id.fragment_container_view, downloadsFragment, TAG_DOWNLOADS);
            }
            target = downloadsFragment;
        } else if (itemId == R.id.navigation_settings) {
            if (settingsFragment == null) {
                settingsFragment = new SettingsFragment();
                transaction.add(R.id.fragment_container_view, settingsFragment, TAG_SETTINGS);
            }
            target = settingsFragment;
        } else {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
                transaction.add(R.id.fragment_container_view, homeFragment, TAG_HOME);
            }
            target = homeFragment;
        }
        for (Fragment fragment : new Fragment[]{homeFragment, downloadsFragment, settingsFragment}) {
            if (fragment != null && fragment != target) {
                transaction.hide(fragment);
            }
        }
        transaction.show(target);
        transaction.commit();
    }

    public void SwitchToDownloadsFragment() {
        bottomNavigation.setSelectedItemId(R.id.navigation_play);
    }

    /**
     * Selects Home and hands it the link, which it downloads.
     */
    public void setNewSharedURL(String url) {
        bottomNavigation.setSelectedItemId(R.id.navigation_download);
        homeFragment.setSharedUrl(url);
    }

    /**
     * Read from the database on every call. The helper is made on first use, because restored
     * fragments may ask before onCreate has run past super.onCreate.
     */
    public boolean getPremiumStatus() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(this);
        }
        return databaseHelper.isUserPremium();
    }

    /**
     * From Android 10 only the app with window focus may read the clipboard, so the check runs when
     * the window gains focus rather than in onResume. HomeFragment offers each link only once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && homeFragment != null && homeFragment.isAdded()) {
            homeFragment.checkClipboardForTikTokUrl();
        }
    }
}
