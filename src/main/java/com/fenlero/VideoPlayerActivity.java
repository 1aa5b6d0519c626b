/*
 * Plays a local media file named in the launching intent in an ExoPlayer view, with previous and
 * next navigation through an optional list of paths and a cover image in place of video for titles
 * ending in ".mp3". onCreate reads the stored config to decide on interstitial ads, prepares the
 * window and views, then passes the path to showExoPlayer; playNextVideo and playPreviousVideo
 * release the current player and rebuild it through the same method. Play state and position live
 * in fields across onPause and onResume and in the saved bundle across recreation, and each newly
 * built player starts from them. On destroy, a counter kept in the "admob_config" preferences is
 * advanced, and an interstitial is shown when it reaches the configured threshold.
 */
package com.fenlero;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.fenlero.database.MetadataDatabaseHelper;
import com.fenlero.models.CustomConfigApiResponse;
import com.fenlero.premium.DatabaseHelper;
import com.fenlero.utils.EncryptionUtils;
import com.fenlero.utils.InterstitialAdHelper;
import com.fenlero.utils.LanguageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class VideoPlayerActivity extends AppCompatActivity {
    private PlayerView exoPlayerView;
    private ExoPlayer exoPlayer;
    private Uri videoUri;
    private TextView mediaTitle;
    private String imagePath;
    Button previousButton, nextButton;
    private ArrayList<String> mediaList;
    private DatabaseHelper databaseHelper;
    private MetadataDatabaseHelper metadataDatabaseHelper;
    private InterstitialAdHelper interstitialAdHelper;
    private ImageView btnBack;
    /**
     * Play state restored from the saved bundle or captured in onPause, then applied to each
     * player built in showExoPlayer and again on resume.
     */
    private boolean playWhenReady = true;
    /**
     * Position in milliseconds from getCurrentPosition; starts at 0 and is the seek target of
     * every player built, including ones for next and previous items.
     */
    private long playbackPosition;
    /**
     * While false, onPause pauses the player and onResume restarts it from the captured state.
     */
    private boolean isBackgroundPlaybackEnabled = false;
    private boolean isPremiumActivated = false;
    private boolean isAudio = false;
    /**
     * Position of the playing item in mediaList; the bounds checks in playNextVideo and
     * playPreviousVideo keep it between 0 and size - 1.
     */
    private int currentMediaIndex = 0;
    /**
     * Set only by getCustomConfig when the stored config enables interstitials; gates both
     * creating the ad helper and showing an ad.
     */
    private boolean show_interstitial_ad = false;
    private int show_interstitial_ad_after = 0;
    /**
     * Computed by shouldShowInterstitialAD in onDestroy, just before it is read there.
     */
    private boolean shouldShowInterstitialAdNow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentLanguage();
        setContentView(R.layout.activity_video_player);
        databaseHelper = new DatabaseHelper(this);
        metadataDatabaseHelper = new MetadataDatabaseHelper(this);
        // Must run before the premium and ad check below, since it sets show_interstitial_ad.
        getCustomConfig();
        hideStatusBar();
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        btnBack = findViewById(R.id.backBtn);
        mediaTitle = findViewById(R.id.mediaTitle);
        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setVisibility(View.GONE);
        previousButton.setVisibility(View.GONE);
        // Arabic gets a right-pointing back arrow to suit its right-to-left layout.
        if (Objects.equals(LanguageUtils.getCurrentLanguage(this), "ar")){
            btnBack.setImageResource(R.drawable.arrow_right);
        }else {
            btnBack.setImageResource(R.drawable.back_button);
        }
        // The player is stopped and released before finishing so audio does not keep playing while
        // the activity closes.
        btnBack.setOnClickListener(view -> {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.release();
            }
            finish();
        });
        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("mediaUri");
        String mediaTitleName = intent.getStringExtra("mediaTitle");
        mediaList = intent.getStringArrayListExtra("mediaList");
        // Previous and next start from the opened item and show when there is another to go to.
        if (mediaList != null) currentMediaIndex = Math.max(0, mediaList.indexOf(videoPath));
        // A one-item list keeps both buttons hidden, as there is nowhere to move.
        if (mediaList != null && mediaList.size() > 1) {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }
        Log.d("mediaList","mediaList" + mediaList);
        Log.d("videoPath","videoPath" + videoPath);
        // A title ending in ".mp3" switches showExoPlayer into cover-art mode; the match is
        // case-sensitive, so ".MP3" plays as video. A missing or empty title hides the title view.
        if (mediaTitleName != null && !TextUtils.isEmpty(mediaTitleName)) {
            mediaTitle.setText(mediaTitleName);
            mediaTitle.setSelected(true);
            if (mediaTitleName.endsWith(".mp3")) {
                isAudio = true;
            }
        }
        else {
            mediaTitle.setVisibility(View.GONE);
        }
        // These keys are written by onSaveInstanceState only when a player existed; otherwise the
        // defaults of 0 and true apply.
        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong("playbackPosition", 0);
            playWhenReady = savedInstanceState.getBoolean("playWhenReady", true);
        }

        // The ad helper is created only for non-premium users with interstitials enabled; in every
        // other case interstitialAdHelper stays null.
        if (!getPremiumStatus()) {
            if (show_interstitial_ad){
                interstitialAdHelper = new InterstitialAdHelper();
                InterstitialAdHelper.initialize(this);
            }
        }
        // A null path leads to a toast and finish inside showExoPlayer.
        showExoPlayer(videoPath);
    }
    /**
     * Runs before setContentView in onCreate so the layout inflates in the stored language, and
     * again on every resume.
     */
    private void setCurrentLanguage() {
        String currentLanguage = LanguageUtils.getCurrentLanguage(this);
        LanguageUtils.setAppLanguage(this, currentLanguage, false);
    }
    /**
     * Queries the database on each call rather than reusing the cached field, so later checks see
     * a status that changed meanwhile.
     */
    public boolean getPremiumStatus() {
        isPremiumActivated = databaseHelper.isUserPremium();
        return isPremiumActivated;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * FULLSCREEN hides the status bar, and the layout flags let content extend under the system
     * bars with stable insets.
     */
    private void hideStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void showExoPlayer(String videoPath) {
        if (videoPath != null) {
            videoUri = Uri.fromFile(new File(videoPath));
            exoPlayer = new SimpleExoPlayer.Builder(this).build();
            MediaItem mediaItem = MediaItem.fromUri(videoUri);
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(playWhenReady);
            exoPlayer.seekTo(playbackPosition);
            exoPlayerView = findViewById(R.id.exoPlayerView);
            exoPlayerView.setVisibility(View.VISIBLE);
            exoPlayerView.setShowNextButton(false);
            exoPlayerView.setShowPreviousButton(false);
            exoPlayerView.showController();
            exoPlayerView.setControllerAutoShow(true);
            // In audio mode a timeout of 0 keeps the controller from hiding on its own, and a
            // cover found by title text in the metadata database is loaded into a new ImageView
            // over the player.
            if (isAudio) {
                exoPlayerView.setControllerShowTimeoutMs(0);
                ImageView imageView = new ImageView(this);
                imagePath = metadataDatabaseHelper.getTikTokOriginCover(mediaTitle.getText().toString());
                // The app logo serves as both placeholder and error image, so a cover that cannot
                // be loaded still shows the logo.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.app_logo)
                        .error(R.drawable.app_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(this)
                        .load(imagePath)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(imageView);
                exoPlayerView.addView(imageView);

            }
            // The back button and title follow the controller's visibility so all the overlay
            // hides and shows together.
            exoPlayerView.setControllerVisibilityListener(visibility -> {
                btnBack.setVisibility (visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
                mediaTitle.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            });

            // Listeners are set on every build, replacing the previous ones, and read
            // currentMediaIndex at click time.
            previousButton.setOnClickListener(v -> playPreviousVideo());
            nextButton.setOnClickListener(v -> playNextVideo());
            exoPlayerView.setPlayer(exoPlayer);

        } else {
            Toast.makeText(this, R.string.media_file_not_found, Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * The index is advanced before reading the path; with three items and index 2, 2 < 2 fails and
     * a toast is shown instead.
     */
    private void playNextVideo() {
        if (mediaList != null && currentMediaIndex < mediaList.size() - 1) {
            currentMediaIndex++;
            String nextVideoPath = mediaList.get(currentMediaIndex);
            releasePlayer();
            showExoPlayer(nextVideoPath);
        } else {
            Toast.makeText(this, R.string.no_more_videos_to_play, Toast.LENGTH_SHORT).show();
        }
    }

    private void playPreviousVideo() {
        // With index 0 the check fails and only a toast is shown, leaving the current player
        // untouched.
        if (mediaList != null && currentMediaIndex > 0) {
            currentMediaIndex--;
            String previousVideoPath = mediaList.get(currentMediaIndex);
            releasePlayer();
            showExoPlayer(previousVideoPath);
        } else {
            Toast.makeText(this, R.string.no_previous_videos_available, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Nulling the field makes the null checks in onPause, onResume, onSaveInstanceState and
     * onDestroy skip a released player.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    /**
     * The stored config is Base64 decrypted and parsed from JSON; when interstitials are enabled
     * their threshold is copied to "admob_config" for shouldShowInterstitialAD. With ads disabled
     * nothing is written, so an earlier stored threshold stays in place.
     */
    private void getCustomConfig() {
        SharedPreferences prefs = getSharedPreferences("customConfig", MODE_PRIVATE);
        String encryptedCustomConfig = prefs.getString("customConfig", null);
        if (encryptedCustomConfig != null) {
            String decryptedCustomConfig = EncryptionUtils.decryptBase64(encryptedCustomConfig);
            Gson gson = new Gson();
            CustomConfigApiResponse response = gson.fromJson(decryptedCustomConfig, CustomConfigApiResponse.class);
            if (response != null && response.getAds().isEnable_ads()) {
                if (response.getAds().getInterstitial_ad().isEnabled()){
                    show_interstitial_ad = true;
                    show_interstitial_ad_after = response.getAds().getInterstitial_ad().getAfter_x_actions();
                    SharedPreferences adMob = getSharedPreferences("admob_config", MODE_PRIVATE);
                    SharedPreferences.Editor editor = adMob.edit();
                    editor.putInt("show_interstitial_ad_after", show_interstitial_ad_after);
                    editor.apply();
                }
            }
        }
    }
    /**
     * A stored -1 means no threshold was ever saved, so it returns with the flag left false. With
     * a threshold of 3, closes store counts 1, 2 and 3, and the fourth close finds 3 >= 3, sets
     * the flag and resets the count to 0, even for premium users.
     */
    private void shouldShowInterstitialAD() {
        SharedPreferences adMob = getSharedPreferences("admob_config", MODE_PRIVATE);
        int show_interstitial_ad_after_current = adMob.getInt("show_interstitial_ad_after", -1);
        if (show_interstitial_ad_after_current == -1) {
            return;
        }
        int interstitial_current_action_count = adMob.getInt("interstitial_current_action_count", 0);
        if (interstitial_current_action_count >= show_interstitial_ad_after_current) {
            if (!getPremiumStatus()) {
                if (show_interstitial_ad) {
                    shouldShowInterstitialAdNow = true;
                }
            }
            SharedPreferences.Editor editor = adMob.edit();
            editor.putInt("interstitial_current_action_count", 0);
            editor.apply();
        }else {
            shouldShowInterstitialAdNow = false;
            SharedPreferences.Editor editor = adMob.edit();
            editor.putInt("interstitial_current_action_count", interstitial_current_action_count + 1);
            editor.apply();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without a player, and onCreate then falls back to the defaults.
        if (exoPlayer != null) {
            outState.putLong("playbackPosition", exoPlayer.getCurrentPosition());
            outState.putBoolean("playWhenReady", exoPlayer.getPlayWhenReady());
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Capturing the state before pausing lets onResume continue from the same point and play
        // state.
        if (!isBackgroundPlaybackEnabled) {
            if (exoPlayer != null) {
                playWhenReady = exoPlayer.getPlayWhenReady();
                playbackPosition = exoPlayer.getCurrentPosition();
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!isBackgroundPlaybackEnabled) {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(playWhenReady);
                // Seeking to the captured position restores the point reached when the activity
                // paused.
                exoPlayer.seekTo(playbackPosition);
            }
        }
        setCurrentLanguage();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The counter advances on each destroy, before the player is released and before the
        // premium check.
        shouldShowInterstitialAD();
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        // An ad is shown only for non-premium users when shouldShowInterstitialAD set the flag
        // just above.
        if (!getPremiumStatus()) {
            if (shouldShowInterstitialAdNow)
                interstitialAdHelper.showInterstitialAd(this);
        }

    }
}
