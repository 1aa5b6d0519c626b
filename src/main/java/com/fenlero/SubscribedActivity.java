/*
 * Full-screen screen that shows the "app" background from the cached remote UI config, not the
 * splash one, with the bundled drawable as fallback. onCreate sets the window flags and language,
 * then inflates the layout and loads the image. The language is reapplied on every resume, and
 * Back opens MainActivity before this screen finishes.
 */
package com.fenlero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenlero.models.CustomConfigApiResponse;
import com.fenlero.utils.EncryptionUtils;
import com.fenlero.utils.LanguageUtils;
import com.fenlero.utils.ThemeUtils;

public class SubscribedActivity extends AppCompatActivity {

    private ImageView splashImageView;
    /**
     * Same name SplashActivity uses for both the preferences file and the key that holds the
     * stored config.
     */
    private static final String KEY_CUSTOM_CONFIG = "customConfig";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set fullscreen
        setFullscreen(true);
        // Applied before setContentView so the layout is inflated after the locale is set.
        setCurrentLanguage();
        setContentView(R.layout.activity_subscribed);

        // Initialize views
        splashImageView = findViewById(R.id.splashImageView);

        // Load splash image from preferences
        loadSplashImageFromPreferences();
    }
    private void setCurrentLanguage() {
        String currentLang = LanguageUtils.getCurrentLanguage(this);
        LanguageUtils.setAppLanguage(this, currentLang, false);
    }
    /**
     * Same decode chain as the splash screen: stored string, EncryptionUtils.decryptBase64, Gson
     * parse, then the app background URL to Glide. Any null, empty or failed step shows the
     * bundled drawable instead.
     */
    private void loadSplashImageFromPreferences() {
        SharedPreferences prefs = getSharedPreferences("customConfig", MODE_PRIVATE);
        String encryptedConfigJson = prefs.getString("customConfig", null);

        if (encryptedConfigJson != null && !encryptedConfigJson.isEmpty()) {
            String decryptedConfigJson = EncryptionUtils.decryptBase64(encryptedConfigJson);
            if (decryptedConfigJson != null) {
                CustomConfigApiResponse config = new Gson().fromJson(decryptedConfigJson, CustomConfigApiResponse.class);
                if (config != null && config.getUi() != null && config.getUi().getBackgrounds() != null) {
                    String splashUrl = config.getUi().getBackgrounds().getApp(); // Load app image
                    if (splashUrl != null && !splashUrl.isEmpty()) {
                        Glide.with(SubscribedActivity.this)
                                .load(splashUrl)
                                .into(splashImageView);
                    } else {
                        // Load default image if no URL found
                        loadDefaultSplashImage();
                    }
                } else {
                    // Load default image if config is null
                    loadDefaultSplashImage();
                }
            } else {
                // Load default image if decryption fails
                loadDefaultSplashImage();
            }
        } else {
            // Load default image if no saved config
            loadDefaultSplashImage();
        }
    }

    private void loadDefaultSplashImage() {
        splashImageView.setImageResource(R.drawable.splash_background_image);
    }

    /**
     * Lays content behind the system bars. Dark status-bar icons are set only when the saved theme
     * is not night mode, and false clears all four flags.
     */
    public void setFullscreen(boolean fullscreen) {
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        if (fullscreen) {
            if (ThemeUtils.getCurrentThemeMode(this) == AppCompatDelegate.MODE_NIGHT_YES) {
                // Dark mode: lay out behind system bars, dark status bar icons off
                uiOptions |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Light mode: lay out behind system bars with dark status bar icons
                uiOptions |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // Reset to previous state if not fullscreen
            uiOptions &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        decorView.setSystemUiVisibility(uiOptions);
        if (fullscreen) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        setCurrentLanguage();
    }

    /**
     * Starts MainActivity before the default back handling closes this screen, so Back lands on
     * the main screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SubscribedActivity.this, MainActivity.class));
        super.onBackPressed();
        finish();
    }
}
