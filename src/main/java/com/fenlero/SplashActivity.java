/*
 * Shows a splash screen that animates the app name and fills a progress bar while a remote UI
 * config is fetched, then sends the user onward. onCreate applies the saved theme and language,
 * lays the window out behind the system bars, and starts a bounce that chains into a scale, 3D
 * spin and fade. It also paints the splash image from the config cached on an earlier run. The
 * network callback stores any new config, drives the bar to 100 and, after 1.5 seconds on the
 * shared handler, picks onboarding or the main screen. onDestroy empties that handler so a pending
 * route cannot fire afterwards.
 */
package com.fenlero;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenlero.api.ApiService;
import com.fenlero.api.RetrofitClient;
import com.fenlero.models.CustomConfigApiResponse;
import com.fenlero.onboarding.GetNotificationPermissionFragment;
import com.fenlero.onboarding.GetStoragePermissionFragment;
import com.fenlero.onboarding.OnboardingActivity;
import com.fenlero.onboarding.WelcomeFragment;
import com.fenlero.utils.EncryptionUtils;
import com.fenlero.utils.LanguageUtils;
import com.fenlero.utils.StoragePermissionManager;
import com.fenlero.utils.ThemeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView tikText, loaderText;
    private LinearLayout appNameContainer;
    private int progressStatus = 0;
    /**
     * Created in initializeViews on the main thread; carries the delayed routing posts and is
     * emptied in onDestroy.
     */
    private Handler handler;
    private ImageView splashImageView;
    /**
     * Onboarding flag store; a missing key reads as true, so a fresh install counts as a first
     * launch.
     */
    private static final String PREFS_NAME = "OnboardingPrefs";
    private static final String KEY_FIRST_LAUNCH = "isFirstLaunch";

    /**
     * Kept from onCreate so launchMainActivity can forward its extras to MainActivity.
     */
    private Intent incomingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the activity is built with the chosen theme
        // from the start.
        AppCompatDelegate.setDefaultNightMode(ThemeUtils.getCurrentThemeMode(this));
        super.onCreate(savedInstanceState);
        setCurrentLanguage(); // Set the language first
        setFullscreen(true);

        // Must precede initializeViews, since findViewById only finds views once the layout is
        // inflated.
        setContentView(R.layout.activity_splash);

        incomingIntent = getIntent(); // Get the incoming intent

        // Initialize views and set up animations
        initializeViews();
        setupOutlineText();
        startAnimations();

        // Load splash image from preferences
        loadSplashImageFromPreferences();

        // Fetch custom config
        fetchCustomConfigData();
    }
    private void setCurrentLanguage() {
        String currentLang = LanguageUtils.getCurrentLanguage(this);
        LanguageUtils.setAppLanguage(this, currentLang, false);
    }
    private void initializeViews() {
        progressBar = findViewById(R.id.progressBar);
        tikText = findViewById(R.id.tikText);
        loaderText = findViewById(R.id.loaderText);
        appNameContainer = findViewById(R.id.appNameContainer);
        splashImageView = findViewById(R.id.splashImageView);
        handler = new Handler();
    }

    /**
     * Reads the string saveConfigToSharedPrefs wrote under the same file and key, runs it through
     * EncryptionUtils.decryptBase64, parses the JSON with Gson and hands the splash URL to Glide.
     * Every broken link in that chain falls back to the bundled drawable: nothing stored, a null
     * decode, a null ui or backgrounds, or an empty URL. On a first install nothing is stored yet,
     * so the default image shows.
     */
    private void loadSplashImageFromPreferences() {
        SharedPreferences prefs = getSharedPreferences("customConfig", MODE_PRIVATE);
        String encryptedConfigJson = prefs.getString("customConfig", null);

        if (encryptedConfigJson != null && !encryptedConfigJson.isEmpty()) {
            String decryptedConfigJson = EncryptionUtils.decryptBase64(encryptedConfigJson);
            if (decryptedConfigJson != null) {
                CustomConfigApiResponse config = new Gson().fromJson(decryptedConfigJson, CustomConfigApiResponse.class);
                if (config != null && config.getUi() != null && config.getUi().getBackgrounds() != null) {
                    String splashUrl = config.getUi().getBackgrounds().getSplash(); // Load splash image
                    if (splashUrl != null && !splashUrl.isEmpty()) {
                        Glide.with(SplashActivity.this)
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
    /**
     * ORs layout flags into the current visibility bits so content draws behind the status and
     * navigation bars. The light-status-bar flag is set only when the saved theme is not night,
     * and is cleared in night mode. With false, all four flags are cleared and the status bar
     * color is left unchanged.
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
            // The transparent color lets the image show through the status bar that the flags
            // above extend under.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    /**
     * Switches loaderText's own paint to a 4 px stroke in the primary color so the text draws as
     * an outline, after moving the view to a software layer. The posted block runs once the view
     * is attached, adding anti-aliasing and setting the text color to the same primary color.
     */
    private void setupOutlineText() {
        loaderText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint paint = loaderText.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(getResources().getColor(R.color.primary));
        loaderText.invalidate();
        loaderText.post(() -> {
            Paint fillPaint = new Paint(loaderText.getPaint());
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(getResources().getColor(R.color.primary));
            loaderText.setPaintFlags(loaderText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
            loaderText.setTextColor(getResources().getColor(R.color.primary));
        });
    }

    private void startAnimations() {
        // The follow-up set is started only from onAnimationEnd, so it runs after the bounce
        // rather than replacing it.
        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) { startDownloadIconAnimation(); }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
        appNameContainer.startAnimation(bounceAnimation);
    }

    private void startDownloadIconAnimation() {
        // With shareInterpolator false each child keeps its own interpolator. The scale grows to
        // 1.2x around the center in 400 ms, then plays back once (800 ms). The spin runs 1000 ms,
        // and the fade from 30% to full opacity runs from 700 ms to 1200 ms.
        AnimationSet animSet = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(1);

        Animation rotation = getRotationAnimation();

        AlphaAnimation fade = new AlphaAnimation(0.3f, 1.0f);
        fade.setDuration(500);
        fade.setStartOffset(700);

        animSet.addAnimation(scale);
        animSet.addAnimation(rotation);
        animSet.addAnimation(fade);
        appNameContainer.startAnimation(animSet);
    }
    /**
     * A custom Animation that turns the view a full turn about its vertical axis in 3D; at
     * interpolatedTime 0.5 the angle is 180 degrees.
     */
    private Animation getRotationAnimation() {
        Animation rotation = new Animation() {
            private final Camera camera = new Camera();

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Matrix matrix = t.getMatrix();
                // save and restore keep each frame's rotation from stacking onto the previous one.
                camera.save();
                camera.rotateY(360 * interpolatedTime);
                camera.getMatrix(matrix);
                camera.restore();

                // Camera rotates about the origin, the top-left corner, so the matrix moves the
                // center there first and back afterwards; for a 200 px wide container that is -100
                // then +100 on x.
                matrix.preTranslate(-appNameContainer.getWidth() / 2f, -appNameContainer.getHeight() / 2f);
                matrix.postTranslate(appNameContainer.getWidth() / 2f, appNameContainer.getHeight() / 2f);
            }
        };
        rotation.setDuration(1000);
        rotation.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotation;
    }
    /**
     * On a first launch the flag is written false before leaving, so later launches skip the
     * welcome screen even if onboarding is abandoned. After that, storage permission is checked
     * before notification permission, and the first missing one picks the onboarding fragment.
     * Only with both granted does it go to MainActivity.
     */
    private void checkFirstLaunchAndPermissions() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean isFirstLaunch = prefs.getBoolean(KEY_FIRST_LAUNCH, true);
        if (isFirstLaunch) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_FIRST_LAUNCH, false);
            editor.apply();
            launchOnboardingActivity(WelcomeFragment.class.getName());
        } else {
            if (!StoragePermissionManager.checkStoragePermission(this)) {
                launchOnboardingActivity(GetStoragePermissionFragment.class.getName());
            } else if (!StoragePermissionManager.checkNotificationPermission(this)) {
                launchOnboardingActivity(GetNotificationPermissionFragment.class.getName());
            } else {
                launchMainActivity();
            }
        }
    }

    /**
     * The fragment class name travels in the "fragment" extra; finish removes the splash so Back
     * does not return to it.
     */
    private void launchOnboardingActivity(String fragmentClassName) {
        Intent intent = new Intent(this, OnboardingActivity.class);
        if (fragmentClassName != null) {
            intent.putExtra("fragment", fragmentClassName);
        }
        startActivity(intent);
        finish();
    }

    private void launchMainActivity() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        // Pass on the extras of the incoming intent
        if (incomingIntent != null && incomingIntent.getExtras() != null) {
            mainIntent.putExtras(incomingIntent.getExtras());
        }
        startActivity(mainIntent);
        finish();
    }

    /**
     * Starts the bar at 10 and enqueues the request off the main thread. Retrofit on Android
     * delivers both callbacks on the main thread, so they can touch views directly.
     */
    private void fetchCustomConfigData() {
        ApiService apiService = RetrofitClient.getClient("https://api.config-service.example/").create(ApiService.class);
        progressBar.setProgress(10);
        Call<CustomConfigApiResponse> call = apiService.getBackgroundImages();
        call.enqueue(new Callback<CustomConfigApiResponse>() {
            @Override
            public void onResponse(Call<CustomConfigApiResponse> call, Response<CustomConfigApiResponse> response) {
                updateProgress(50);
                if (response.isSuccessful() && response.body() != null) {
                    CustomConfigApiResponse config = response.body();
                    saveConfigToSharedPrefs(config);
                    updateProgress(100);
                } else {
                    // A non-success response or empty body replaces any image already loaded from
                    // the cached config with the bundled one.
                    loadDefaultSplashImage();
                    updateProgress(100);
                }
                // A splash destroyed while the request ran has nowhere left to lead.
                if (!isDestroyed()) handler.postDelayed(() -> checkFirstLaunchAndPermissions(), 1500);
            }
            @Override
            public void onFailure(Call<CustomConfigApiResponse> call, Throwable t) {
                // A network error still ends at 100 and still routes the user, so the splash does
                // not stall without connectivity.
                updateProgress(100);
                loadDefaultSplashImage();
                if (!isDestroyed()) handler.postDelayed(() -> checkFirstLaunchAndPermissions(), 1500);
            }
        });
    }

    private void loadDefaultSplashImage() {
        splashImageView.setImageResource(R.drawable.splash_background_image);
    }

    private void updateProgress(int targetProgress) {
        // Animates from the bar's current value to the target over 500 ms; a call made
        // mid-animation starts from the partly advanced value.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), targetProgress);
        progressAnimator.setDuration(500);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.start();
    }
    private static final String KEY_CUSTOM_CONFIG = "customConfig";
    /**
     * Stores the fresh config as Gson JSON passed through EncryptionUtils.encryptBase64, under the
     * file and key that loadSplashImageFromPreferences reads. The image on screen is not reloaded,
     * so a changed splash URL shows from the next launch. apply writes in the background.
     */
    private void saveConfigToSharedPrefs(CustomConfigApiResponse config) {
        SharedPreferences prefs = getSharedPreferences(KEY_CUSTOM_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String configJson = new Gson().toJson(config);
        String encryptedConfigJson = EncryptionUtils.encryptBase64(configJson);
        editor.putString(KEY_CUSTOM_CONFIG, encryptedConfigJson);
        editor.apply();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Cancels any routing post still waiting its 1.5 seconds.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved language each time the screen returns to the foreground.
        setCurrentLanguage();
    }
}
