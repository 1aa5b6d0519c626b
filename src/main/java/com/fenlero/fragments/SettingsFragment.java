/*
 * Builds the settings screen: it inflates the layout, reads a Base64-encrypted JSON config from
 * shared preferences to decide whether to show a bottom banner ad and which external links to
 * offer, and wires each settings row to an action. Theme and language are changed through two
 * lazily built bottom-sheet dialogs that delegate to ThemeUtils and LanguageUtils and then refresh
 * their tick marks. onCreate must run first, because it applies the status bar flags and language
 * before any view exists. Premium status is always read from the hosting MainActivity, so this
 * fragment can only be hosted there.
 */
package com.fenlero.fragments;

import static android.content.Context.MODE_PRIVATE;
import static android.content.Intent.ACTION_SEND;
import static android.content.Intent.ACTION_VIEW;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.SubscribedActivity;
import com.fenlero.VipActivity;
import com.fenlero.models.CustomConfigApiResponse;
import com.fenlero.utils.EncryptionUtils;
import com.fenlero.utils.LanguageUtils;
import com.fenlero.utils.ThemeUtils;

import java.util.Objects;

/**
 * Holds per-view state (URLs, dialogs, tick views, banner) that onCreateView fills in and
 * onDestroyView releases; the dialogs and their option views stay null until their row is first
 * tapped.
 */
public class SettingsFragment extends Fragment {

    /**
     * Serves both as the shared-preferences file name and as the key inside it, so the two config
     * readers below must use this same constant to find the stored config.
     */
    private static final String KEY_CUSTOM_CONFIG = "customConfig";
    private AdRequest adRequest;
    private Uri playStoreURL;
    /**
     * Each stays null when the config is missing or has no urls section; the visit handlers treat
     * null and empty alike and show a Snackbar instead of launching anything.
     */
    private String facebookPageURL, telegramChannelURL, websiteURL, privacyPolicyURL, aboutURL, appName;
    /**
     * The ten chevron views are all flipped together by updateChevronsDirection; the tick views
     * belong to the dialogs and are null until those dialogs are inflated.
     */
    private ImageView lightThemeTick, darkThemeTick, englishTick, arabicTick, chevron_right1, chevron_right2, chevron_right3, chevron_right4, chevron_right5, chevron_right6, chevron_right7, chevron_right8, chevron_right9, chevron_right10;
    /**
     * Created on first use and reused on later taps, so their listeners are attached only once per
     * instance.
     */
    private BottomSheetDialog themeSwitcherDialog, languageSwitcherDialog;
    private LinearLayout lightThemeOption, darkThemeOption, englishOption, arabicOption;
    private AdView settingsBottomBannerAd;
    /**
     * Stays false unless the stored config has ads enabled and this flag set, so with no config at
     * all no banner is loaded.
     */
    private boolean show_settings_screen_sticky = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is already attached in onCreate, so requireActivity and requireContext are
        // usable here before the view is built.
        setFullscreen(true);
        setCurrentLanguage();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Must run before the premium check below, because it is what sets
        // show_settings_screen_sticky; reversing the order would always skip the banner.
        getCustomConfig();

        settingsBottomBannerAd = view.findViewById(R.id.settingsBottomBannerAd);

        // Premium users get no AdRequest and no loadAd call at all; the banner keeps whatever
        // visibility the layout gives it.
        if (!premiumIsActivated()) {
            adRequest = new AdRequest.Builder().build();
            if (show_settings_screen_sticky) {
                settingsBottomBannerAd.loadAd(adRequest);
                // Called only after loadAd, and it repeats the premium and flag test, so the
                // banner is shown only when both conditions still hold.
                updateBottomBannerVisibility();
            }
        }

        chevron_right1 = view.findViewById(R.id.chevron_right1);
        chevron_right2 = view.findViewById(R.id.chevron_right2);
        chevron_right3 = view.findViewById(R.id.chevron_right3);
        chevron_right4 = view.findViewById(R.id.chevron_right4);
        chevron_right5 = view.findViewById(R.id.chevron_right5);
        chevron_right6 = view.findViewById(R.id.chevron_right6);
        chevron_right7 = view.findViewById(R.id.chevron_right7);
        chevron_right8 = view.findViewById(R.id.chevron_right8);
        chevron_right9 = view.findViewById(R.id.chevron_right9);
        chevron_right10 = view.findViewById(R.id.chevron_right10);

        // Runs after all ten chevrons are looked up, since it dereferences each of them without a
        // null check.
        updateChevronsDirection();

        TextView vipText = view.findViewById(R.id.vip_text);
        // The shader runs from point (180, 180) to (0, text size) with CLAMP, so glyphs beyond
        // either end take the nearest end color instead of repeating the gradient.
        LinearGradient gradient = new LinearGradient(180, 180, 0, vipText.getTextSize(), new int[]{Color.parseColor("#FF8C00"), Color.parseColor("#FFD700")}, null, Shader.TileMode.CLAMP);
        vipText.getPaint().setShader(gradient);

        // The listing URL is built from the runtime package name, so it follows the build's
        // application id; both share and rate use it.
        playStoreURL = Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName());
        appName = getResources().getString(R.string.app_name);

        LinearLayout vipContainer = view.findViewById(R.id.vipContainer);
        // Premium status is checked at tap time rather than at view creation, so a purchase made
        // while this screen is alive sends the next tap to SubscribedActivity.
        vipContainer.setOnClickListener(v -> {
            Intent vipIntent = new Intent(getActivity(), VipActivity.class);
            Intent subscribedIntent = new Intent(getActivity(), SubscribedActivity.class);

            if (premiumIsActivated()) {
                startActivity(subscribedIntent);
            } else {
                startActivity(vipIntent);
            }
        });

        LinearLayout containerAppLanguage = view.findViewById(R.id.appLanguageContainer);
        LinearLayout containerAppTheme = view.findViewById(R.id.appThemeContainer);
        LinearLayout shareAppContainer = view.findViewById(R.id.shareAppContainer);
        LinearLayout rateAppContainer = view.findViewById(R.id.rateAppContainer);
        LinearLayout sendFeedbackContainer = view.findViewById(R.id.sendFeedbackContainer);
        LinearLayout visitWebsiteContainer = view.findViewById(R.id.visitWebsiteContainer);
        LinearLayout facebookContainer = view.findViewById(R.id.facebookContainer);
        LinearLayout telegramChannelContainer = view.findViewById(R.id.telegramChannelContainer);
        LinearLayout aboutContainer = view.findViewById(R.id.aboutContainer);
        LinearLayout privacyPolicyContainer = view.findViewById(R.id.privacyPolicyContainer);

        // URLs are loaded before the listeners are attached, so the visit handlers see the config
        // values from the first tap.
        loadUrlsFromPreferences();
        containerAppLanguage.setOnClickListener(v -> showLanguageSwitcher());
        containerAppTheme.setOnClickListener(v -> showThemeSwitcherDialog());
        shareAppContainer.setOnClickListener(v -> shareWithFriends());
        rateAppContainer.setOnClickListener(v -> playStoreRating());
        sendFeedbackContainer.setOnClickListener(v -> sendFeedbackEmail());
        visitWebsiteContainer.setOnClickListener(v -> visitWebsite());
        facebookContainer.setOnClickListener(v -> visitFacebook());
        telegramChannelContainer.setOnClickListener(v -> visitTelegram());
        aboutContainer.setOnClickListener(v -> visitAbout());
        privacyPolicyContainer.setOnClickListener(v -> visitPrivacyPolicy());

        return view;
    }

    /**
     * Decodes the stored config only to read the sticky-banner flag; if nothing is stored the flag
     * keeps its default false, and a response without an ads section or with ads disabled also
     * leaves it false.
     */
    private void getCustomConfig() {
        SharedPreferences sharedPreferences = requireActivity().getSharedPreferences(KEY_CUSTOM_CONFIG, MODE_PRIVATE);
        String customConfigFromPrefs = sharedPreferences.getString(KEY_CUSTOM_CONFIG, null);

        if (customConfigFromPrefs != null) {
            String decryptedCustomConfig = EncryptionUtils.decryptBase64(customConfigFromPrefs);
            CustomConfigApiResponse response = new Gson().fromJson(decryptedCustomConfig, CustomConfigApiResponse.class);

            // Each link of the chain is null-checked, because Gson leaves absent JSON objects null
            // and may return null for empty input.
            if (response != null && response.getAds() != null && response.getAds().isEnable_ads()) {
                show_settings_screen_sticky = response.getAds().isShow_settings_screen_sticky();
            }
        }
    }

    /**
     * Reapplies the saved language to the context; it runs in onCreate and again in onResume so a
     * change made elsewhere is picked up when the screen returns.
     */
    private void setCurrentLanguage() {
        String currentLanguage = LanguageUtils.getCurrentLanguage(requireContext());
        LanguageUtils.setAppLanguage(requireContext(), currentLanguage, false);
    }

    /**
     * The cast throws ClassCastException if the fragment is attached to any other activity, and
     * requireActivity throws if it is detached.
     */
    private boolean premiumIsActivated() {
        MainActivity mainActivity = (MainActivity) requireActivity();
        return mainActivity.getPremiumStatus();
    }

    /**
     * Reads the current decor flags and edits only the four layout and status-bar bits, so
     * unrelated flags set elsewhere survive.
     */
    private void setFullscreen(boolean fullscreen) {
        View decorView = requireActivity().getWindow().getDecorView();
        int uiVisibility = decorView.getSystemUiVisibility();

        if (fullscreen) {
            if (ThemeUtils.getCurrentThemeMode(requireContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
                // In night mode the light-status-bar bit is cleared, so the system draws light
                // status icons on the dark, transparent bar; the three layout bits let content
                // draw behind the status and navigation bars.
                uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                uiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // In day mode the same layout bits are set plus the light-status-bar bit, which
                // asks for dark status icons on the light background.
                uiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            // Clearing all four bits in one mask restores normal layout and default status icon
            // color; only this fragment passes true, so this branch is unused by the code here.
            uiVisibility &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        requireActivity().getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        // The transparent color is applied only when going fullscreen, so the
        // layout-behind-status-bar effect shows the screen's own background.
        if (fullscreen) {
            requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Reads the same preference as getCustomConfig but pulls the urls section; missing, empty or
     * undecodable data leaves every URL field as it was, which at first use is null.
     */
    private void loadUrlsFromPreferences() {
        SharedPreferences sharedPreferences = requireContext().getSharedPreferences(KEY_CUSTOM_CONFIG, MODE_PRIVATE);
        String customConfigFromPrefs = sharedPreferences.getString(KEY_CUSTOM_CONFIG, null);
        // Empty strings are skipped here before decrypting, and a null decryption result is also
        // skipped, so Gson is never given null.
        if (customConfigFromPrefs != null && !customConfigFromPrefs.isEmpty()) {
            String decryptedCustomConfig = EncryptionUtils.decryptBase64(customConfigFromPrefs);
            if (decryptedCustomConfig != null) {
                Gson gson = new Gson();
                CustomConfigApiResponse response = gson.fromJson(decryptedCustomConfig, CustomConfigApiResponse.class);
                // All five URLs are copied from the same urls object; any single one absent from
                // the JSON stays null and is caught by its visit handler.
                if (response != null && response.getUrls() != null) {
                    websiteURL = response.getUrls().getWebsiteURL();
                    facebookPageURL = response.getUrls().getFacebookPageURL();
                    telegramChannelURL = response.getUrls().getTelegramChannelURL();
                    aboutURL = response.getUrls().getAboutURL();
                    privacyPolicyURL = response.getUrls().getPrivacyPolicyURL();
                }
            }
        }
    }

    /**
     * Builds the theme sheet on the first call and only refreshes ticks and shows it afterwards;
     * the option views and ticks must exist before updateThemeSelection runs, which the null test
     * guarantees.
     */
    private void showThemeSwitcherDialog() {
        if (themeSwitcherDialog == null) {
            View themeSwitcherView = LayoutInflater.from(requireActivity()).inflate(R.layout.bottom_sheet_theme_switcher, null);

            lightThemeOption = themeSwitcherView.findViewById(R.id.lightThemeOption);
            darkThemeOption = themeSwitcherView.findViewById(R.id.darkThemeOption);
            lightThemeTick = themeSwitcherView.findViewById(R.id.lightThemeTick);
            darkThemeTick = themeSwitcherView.findViewById(R.id.darkThemeTick);

            themeSwitcherDialog = new BottomSheetDialog(requireContext());
            themeSwitcherDialog.setContentView(themeSwitcherView);

            // Define the background radius
            themeSwitcherDialog.setOnShowListener(dialogInterface -> {
                // The sheet container is looked up only once the dialog is shown, because the
                // dialog's internal layout, and this view with it, is not available before then.
                FrameLayout bottomSheet = themeSwitcherDialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);

                if (bottomSheet != null) {
                    BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                    // Fit-to-contents plus non-hideable and expanded makes the sheet open at its
                    // full content height and stops a drag from dismissing it by hiding.
                    behavior.setFitToContents(true);
                    behavior.setDraggable(true);
                    behavior.setHideable(false);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable();
                    // Replaces the container background with a shape whose two top corners are
                    // rounded with size 75, filled with the app background color so it matches the
                    // current theme.
                    materialShapeDrawable.setShapeAppearanceModel(materialShapeDrawable.getShapeAppearanceModel().toBuilder()
                            .setTopLeftCorner(CornerFamily.ROUNDED, 75).setTopRightCorner(CornerFamily.ROUNDED, 75)
                            .build());
                    materialShapeDrawable.setFillColor(ContextCompat.getColorStateList(requireContext(), R.color.background));
                    ViewCompat.setBackground(bottomSheet, materialShapeDrawable);
                }
            });

            // The dialog is dismissed before the theme is applied, so it is not left showing while
            // ThemeUtils changes the mode.
            lightThemeOption.setOnClickListener(v -> {
                if (themeSwitcherDialog != null) {
                    themeSwitcherDialog.dismiss();
                }
                // Both options pass an explicit AppCompatDelegate mode, so updateThemeSelection
                // can compare against exactly these two constants.
                ThemeUtils.setAppTheme(requireContext(), AppCompatDelegate.MODE_NIGHT_NO);
                updateThemeSelection();
            });

            darkThemeOption.setOnClickListener(v -> {
                if (themeSwitcherDialog != null) {
                    themeSwitcherDialog.dismiss();
                }
                ThemeUtils.setAppTheme(requireContext(), AppCompatDelegate.MODE_NIGHT_YES);
                updateThemeSelection();
            });
        }

        // Ticks are refreshed on every open, not only on creation, so a theme changed since the
        // last open is reflected.
        updateThemeSelection();
        themeSwitcherDialog.show();
    }

    /**
     * Shows a tick only for an exact match with MODE_NIGHT_NO or MODE_NIGHT_YES; any other stored
     * mode, such as follow-system, leaves both ticks hidden.
     */
    private void updateThemeSelection() {
        int themeMode = ThemeUtils.getCurrentThemeMode(requireContext());

        // Show ticks based on the current theme mode
        lightThemeTick.setVisibility(themeMode == AppCompatDelegate.MODE_NIGHT_NO ? View.VISIBLE : View.GONE);
        darkThemeTick.setVisibility(themeMode == AppCompatDelegate.MODE_NIGHT_YES ? View.VISIBLE : View.GONE);
    }

    /**
     * The message embeds appName and playStoreURL, which are set in onCreateView before this
     * listener can fire; wrapping in a chooser lets the user pick the target app each time.
     */
    private void shareWithFriends() {
        String sharingMessage = "Download TikTok Videos without watermark with easy to use app " + appName + ".\nDownload app now:\n" + playStoreURL;
        Intent sendIntent = new Intent(ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingMessage);
        String shareWithFriendsString = getString(R.string.share_with_friends);
        Intent shareIntent = Intent.createChooser(sendIntent, shareWithFriendsString);
        startActivity(shareIntent);
    }

    /**
     * Opens the store listing built in onCreateView through ACTION_VIEW, leaving it to the system
     * to pick the handler for that URL.
     */
    private void playStoreRating() {
        Intent playStoreIntent = new Intent(ACTION_VIEW, playStoreURL);
        startActivity(playStoreIntent);
    }

    /**
     * Collects device brand, model, Android release and the configuration locale language into the
     * body so feedback arrives with environment details.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void sendFeedbackEmail() {
        String emailBody = "Device: " + Build.BRAND + " " + Build.MODEL + "\nAndroid Version: " + Build.VERSION.RELEASE + "\nApp version: 1.9\nSystem language: " + getResources().getConfiguration().locale.getLanguage() +
                "\n\nHave a problem? Please share it with us, and we will do our best to solve it!\n\n";
        Intent emailIntent = new Intent(ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages; when no
        // such app exists the catch below shows a Snackbar instead of crashing.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for TVD");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_feedback_using_email)));
        } catch (ActivityNotFoundException e) {
            Snackbar.make(requireView(), R.string.no_email_app_was_found, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Each of the five visit handlers follows one pattern: reject a null or empty URL with its own
     * Snackbar, otherwise open it in a browsable activity and show a Snackbar if none is
     * installed.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void visitWebsite() {
        if (TextUtils.isEmpty(websiteURL)) {
            Snackbar.make(requireView(), R.string.website_address_was_not_found, Snackbar.LENGTH_LONG).show();
            return;
        }

        // Uri.parse does not validate the string, so a malformed config value reaches
        // startActivity and only the ActivityNotFoundException path guards it.
        Intent browserIntent = new Intent(ACTION_VIEW, Uri.parse(websiteURL));
        // Requiring the browsable category restricts resolution to activities that accept links
        // opened from a browser-style context.
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(requireView(), R.string.no_browser_app_installed, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as visitWebsite, driven by facebookPageURL and with its own not-found message.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void visitFacebook() {
        if (TextUtils.isEmpty(facebookPageURL)) {
            Snackbar.make(requireView(), R.string.facebook_page_was_not_found, Snackbar.LENGTH_LONG).show();
            return;
        }

        Intent browserIntent = new Intent(ACTION_VIEW, Uri.parse(facebookPageURL));
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(requireView(), getString(R.string.no_browser_app_installed), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as visitWebsite, driven by telegramChannelURL and with its own not-found message.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void visitTelegram() {
        if (TextUtils.isEmpty(telegramChannelURL)) {
            Snackbar.make(requireView(), R.string.telegram_channel_was_not_found, Snackbar.LENGTH_LONG).show();
            return;
        }

        Intent browserIntent = new Intent(ACTION_VIEW, Uri.parse(telegramChannelURL));
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(requireView(), getString(R.string.no_browser_app_installed), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as visitWebsite, driven by aboutURL and with its own not-found message.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void visitAbout() {
        if (TextUtils.isEmpty(aboutURL)) {
            Snackbar.make(requireView(), R.string.about_page_was_not_found, Snackbar.LENGTH_LONG).show();
            return;
        }

        Intent browserIntent = new Intent(ACTION_VIEW, Uri.parse(aboutURL));
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(requireView(), getString(R.string.no_browser_app_installed), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as visitWebsite, driven by privacyPolicyURL and with its own not-found message.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void visitPrivacyPolicy() {
        if (TextUtils.isEmpty(privacyPolicyURL)) {
            Snackbar.make(requireView(), R.string.privacy_policy_page_was_not_found, Snackbar.LENGTH_LONG).show();
            return;
        }

        Intent browserIntent = new Intent(ACTION_VIEW, Uri.parse(privacyPolicyURL));
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        try {
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(requireView(), getString(R.string.no_browser_app_installed), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Swaps every chevron to point left for Arabic so row arrows follow right-to-left reading;
     * every other language, including a null value, gets right-pointing arrows.
     */
    private void updateChevronsDirection() {
        String currentLanguage = LanguageUtils.getCurrentLanguage(requireContext());

        // Objects.equals is null-safe, so a missing language falls through to the right-pointing
        // branch instead of throwing.
        if (Objects.equals(currentLanguage, "ar")) {
            chevron_right1.setImageResource(R.drawable.chevron_left);
            chevron_right2.setImageResource(R.drawable.chevron_left);
            chevron_right3.setImageResource(R.drawable.chevron_left);
            chevron_right4.setImageResource(R.drawable.chevron_left);
            chevron_right5.setImageResource(R.drawable.chevron_left);
            chevron_right6.setImageResource(R.drawable.chevron_left);
            chevron_right7.setImageResource(R.drawable.chevron_left);
            chevron_right8.setImageResource(R.drawable.chevron_left);
            chevron_right9.setImageResource(R.drawable.chevron_left);
            chevron_right10.setImageResource(R.drawable.chevron_left);
        } else {
            chevron_right1.setImageResource(R.drawable.chevron_right);
            chevron_right2.setImageResource(R.drawable.chevron_right);
            chevron_right3.setImageResource(R.drawable.chevron_right);
            chevron_right4.setImageResource(R.drawable.chevron_right);
            chevron_right5.setImageResource(R.drawable.chevron_right);
            chevron_right6.setImageResource(R.drawable.chevron_right);
            chevron_right7.setImageResource(R.drawable.chevron_right);
            chevron_right8.setImageResource(R.drawable.chevron_right);
            chevron_right9.setImageResource(R.drawable.chevron_right);
            chevron_right10.setImageResource(R.drawable.chevron_right);
        }
    }

    /**
     * Built once like the theme sheet; the option and tick views it stores are what
     * updateLanguageSelection reads, which is why that method null-checks the ticks.
     */
    private void showLanguageSwitcher() {
        // On later calls the existing dialog and its listeners are reused, so only the tick
        // refresh and show below run.
        if (languageSwitcherDialog == null) {
            View languageSwitcherView = LayoutInflater.from(requireActivity()).inflate(R.layout.bottom_sheet_language_switcher, null);

            englishOption = languageSwitcherView.findViewById(R.id.englishOption);
            arabicOption = languageSwitcherView.findViewById(R.id.arabicOption);
            englishTick = languageSwitcherView.findViewById(R.id.englishTick);
            arabicTick = languageSwitcherView.findViewById(R.id.arabicTick);

            languageSwitcherDialog = new BottomSheetDialog(requireContext());
            languageSwitcherDialog.setContentView(languageSwitcherView);

            // Define the background radius
            languageSwitcherDialog.setOnShowListener(dialogInterface -> {
                FrameLayout bottomSheet = languageSwitcherDialog.getDelegate().findViewById(com.google.android.material.R.id.design_bottom_sheet);

                if (bottomSheet != null) {
                    BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setFitToContents(true);
                    behavior.setDraggable(true);
                    behavior.setHideable(false);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable();
                    materialShapeDrawable.setShapeAppearanceModel(materialShapeDrawable.getShapeAppearanceModel().toBuilder()
                            .setTopLeftCorner(CornerFamily.ROUNDED, 75).setTopRightCorner(CornerFamily.ROUNDED, 75)
                            .build());
                    materialShapeDrawable.setFillColor(ContextCompat.getColorStateList(requireContext(), R.color.background));
                    ViewCompat.setBackground(bottomSheet, materialShapeDrawable);
                }
            });

            // Dismissing first keeps the sheet from staying on screen while the language change is
            // applied.
            englishOption.setOnClickListener(v -> {
                if (languageSwitcherDialog != null) {
                    languageSwitcherDialog.dismiss();
                }
                // Passes true as the third argument, unlike setCurrentLanguage, which passes false
                // when only reapplying the saved language.
                LanguageUtils.setAppLanguage(requireContext(), "en", true);
                updateLanguageSelection();
            });

            arabicOption.setOnClickListener(v -> {
                if (languageSwitcherDialog != null) {
                    languageSwitcherDialog.dismiss();
                }
                LanguageUtils.setAppLanguage(requireContext(), "ar", true);
                updateLanguageSelection();
            });
        }

        // Refreshing ticks before the lifecycle guard is harmless because it only touches the
        // dialog's own views.
        updateLanguageSelection();

        // Showing a dialog for an activity that is finishing or destroyed could fail, so the sheet
        // is shown only while the fragment is added and its activity is alive.
        if (!isAdded() || requireActivity().isFinishing() || requireActivity().isDestroyed()) {
            return;
        }

        if (languageSwitcherDialog != null) {
            languageSwitcherDialog.show();
        }
    }

    /**
     * Ticks are null until the language sheet is first inflated, so each is checked before use;
     * the language value itself is compared with equals directly.
     */
    private void updateLanguageSelection() {
        String currentLanguage = LanguageUtils.getCurrentLanguage(requireContext());

        // Exactly one tick is visible for "en" or "ar"; any other language hides both.
        if (englishTick != null) {
            englishTick.setVisibility(currentLanguage.equals("en") ? View.VISIBLE : View.GONE);
        }

        if (arabicTick != null) {
            arabicTick.setVisibility(currentLanguage.equals("ar") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Visibility is derived fresh from premium status and the config flag on each call, so a user
     * who became premium gets GONE.
     */
    private void updateBottomBannerVisibility() {
        if (settingsBottomBannerAd != null) {
            if (!premiumIsActivated() && show_settings_screen_sticky) {
                settingsBottomBannerAd.setVisibility(View.VISIBLE);
            } else {
                settingsBottomBannerAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reapplies the saved language each time the screen returns to the foreground, after
     * super.onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        setCurrentLanguage();
    }

    /**
     * Releases what the view owns; the dialogs are tied to this view's context, so showing ones
     * are dismissed and dropped here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only a dialog that is currently showing is dismissed and set to null; a built but hidden
        // one keeps its reference and is reused by the next tap.
        if (languageSwitcherDialog != null && languageSwitcherDialog.isShowing()) {
            languageSwitcherDialog.dismiss();
            languageSwitcherDialog = null;
        }

        if (themeSwitcherDialog != null && themeSwitcherDialog.isShowing()) {
            themeSwitcherDialog.dismiss();
            themeSwitcherDialog = null;
        }

        // Destroying the ad view when the view goes away frees its resources; the null check
        // covers a view that was never inflated.
        if (settingsBottomBannerAd != null) {
            settingsBottomBannerAd.destroy();
        }
    }
}
