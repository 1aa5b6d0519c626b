/*
 * Runs a screen where the user pastes, shares or copies a video page link. The screen asks a
 * remote lookup API for the post's media links and opens a bottom sheet offering each variant, and
 * the chosen file goes to DownloadViewModel, whose WorkManager job progress is observed back into
 * the sheet. Posts made of still images can first go to a conversion API that returns a single
 * video, which then replaces the plain play link. The volatile isDownloading flag is shared by the
 * API callbacks, the conversion progress thread, the cancellation receiver and the work observer.
 * Ad placement and the rewarded-ad cadence come from a stored config read in onCreateView, and
 * lookup and conversion failures are written to Firebase Realtime Database and Analytics.
 */
package com.fenlero.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.SubscribedActivity;
import com.fenlero.VipActivity;
import com.fenlero.api.ApiService;
import com.fenlero.api.RetrofitClient;
import com.fenlero.api.TikTokResponse;
import com.fenlero.api.VideoRequest;
import com.fenlero.api.VideoResponse;
import com.fenlero.database.MetadataDatabaseHelper;
import com.fenlero.firebase.FirebaseMetricsManager;
import com.fenlero.models.CustomConfigApiResponse;
import com.fenlero.models.DownloadItem;
import com.fenlero.models.DownloadViewModel;
import com.fenlero.utils.EncryptionUtils;
import com.fenlero.utils.LanguageUtils;
import com.fenlero.utils.ThemeUtils;
import com.fenlero.utils.TimeUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Must be hosted by MainActivity: premiumIsActivated and the download-success path cast the host
 * activity to it, so any other host throws ClassCastException at those points.
 */
public class HomeFragment extends Fragment {

  private static final String TAG = "HomeFragment";
  private static final String KEY_CUSTOM_CONFIG = "customConfig";
  /**
   * Links already offered from the clipboard. Each distinct link triggers the prompt at most once
   * for the life of this fragment instance, even if the user declined it.
   */
  private final HashSet<String> processedUrls = new HashSet<>();
  private EditText urlInput;
  AppCompatButton downloadButton;
  TextView playURLButton, hdPlayURLButton, wmPlayURLButton, musicURLButton;
  private TextView urlError;
  /**
   * Belongs to the latest download sheet, like the progress views below, and is assigned only in
   * openDownloadSheet.
   */
  private TextView conversionProgressText;
  /**
   * Replaced by a fresh dialog each time openDownloadSheet runs. The instance built in
   * onCreateView never gets content; it only gives dismiss calls made before the first sheet a
   * non-null target.
   */
  private BottomSheetDialog downloadSheet;
  private ApiService apiService;
  /**
   * Video link returned by the image conversion. While set, a "play" download uses it instead of
   * the API's play URL; it is cleared when any download job reaches a finished state.
   */
  private String imagesToVideoURL = null;
  private DownloadViewModel viewModel;
  private ProgressBar progressBar;
  private TextView loaderText;
  private FirebaseMetricsManager metricsManager;
  private LinearLayout advertisementArea;
  private AdView banner_medium_rectangle;
  /**
   * Set by shouldShowRewardedAD when the action counter reaches its threshold, and read by the
   * lookup callback to decide whether a rewarded ad comes before the sheet.
   */
  private boolean shouldShowRewardedAdNow;
  /**
   * These three point into the most recently opened download sheet and stay null until
   * openDownloadSheet has run, so the conversion, download and cancellation code assume a sheet
   * exists.
   */
  private LinearLayout downloadPercentageContainer;
  private ProgressBar downloadProgressBar;
  private TextView downloadPercentText;
  /**
   * Source link of the current lookup. It is also the key recorded with failures, conversions and
   * saved download metadata.
   */
  private String videoURL = null;
  /**
   * Volatile because the conversion progress thread reads it off the main thread. A true value
   * blocks new conversions, downloads, clipboard prompts and shared-link lookups.
   */
  private volatile boolean isDownloading = false;
  /**
   * Handles the cancellation broadcast. A downloadId extra other than -1 resets the sheet's
   * progress UI, re-enables the button and closes the sheet. A workerId extra removes that job
   * from the view model. The two extras are checked independently, so a broadcast may carry either
   * or both.
   */
  private final BroadcastReceiver downloadCancelledReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int downloadId = intent.getIntExtra("downloadId", -1);
      String workerId = intent.getStringExtra("workerId");

      if (downloadId != -1) {
        isDownloading = false;
        if (downloadPercentageContainer != null) {
          downloadPercentageContainer.setVisibility(View.GONE);
        }
        if (downloadButton != null) {
          downloadButton.setEnabled(true);
        }
        if (downloadProgressBar != null) {
          downloadProgressBar.setProgress(0);
        }
        if (downloadPercentText != null) {
          downloadPercentText.setText("");
        }
        if (downloadSheet != null) {
          downloadSheet.dismiss();
        }
      }

      if (workerId != null) {
        // UUID.fromString throws IllegalArgumentException if the extra is not a UUID string.
        viewModel.removeDownload(UUID.fromString(workerId));
      }
    }
  };

  private FirebaseAnalytics firebaseAnalytics;
  private BottomSheetDialog languageSwitcherDialog;
  private NestedScrollView nestedScrollView;
  private NestedScrollView downloadSheetRoot;
  private TextView tikText;
  private ImageView arabicTick;
  private ImageView englishTick;
  private LinearLayout darkThemeOption;
  private LinearLayout lightThemeOption;
  private ImageView darkThemeTick;
  private ImageView lightThemeTick;
  private BottomSheetDialog themeSwitcherDialog;
  private LinearLayout englishOption;
  private LinearLayout arabicOption;
  private String sharedUrl;
  /**
   * Built in onCreateView and used for the sticky bottom banner; the other ad views build their
   * own requests.
   */
  private AdRequest adRequest;
  private RewardedAd rewardedAd;
  /**
   * Volatile because downloadVideo sets it on the main thread to stop the conversion progress
   * thread, and that thread polls it between two-second sleeps.
   */
  private volatile boolean shouldAbortProgressUpdateinConvertImagesFunction = false;
  /**
   * Guards against registering the receiver twice and against unregistering one that was never
   * registered.
   */
  private boolean isDownloadCancelledReceiverRegistered = false;
  private AdView homeBottomBannerAd;
  private AdView downloadSheetBannerAd;
  /**
   * These show_* flags start false and can only be turned on by getCustomConfig, so without a
   * stored config no configurable ad appears.
   */
  private boolean show_home_banner_bottom_AD = false;
  private boolean show_home_download_dialog_AD = false;
  private boolean show_home_download_dialog_bottom_AD = false;
  private boolean show_home_rewarded_AD = false;
  /**
   * Number of counted actions between rewarded ads. It is also persisted to admob_config, which is
   * where shouldShowRewardedAD reads it.
   */
  private int show_home_rewarded_AD_after = 0;
  /**
   * Set true when a rewarded ad finishes loading, and cleared after one is shown or passed over.
   * Together with rewardedAd it decides whether the ad can be shown.
   */
  private boolean isLoadedRewardedAd = false;
  private boolean show_home_screen_sticky = false;
  private boolean show_downloads_items_ad = false;

  @SuppressLint("SetTextI18n")
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_home, container, false);

    // setFullscreen and setCurrentLanguage both reach the host activity, hence the guard.
    if (isAdded()) {
      setFullscreen(true);
      // Set the current language
      setCurrentLanguage();
    }

    // Initialize views
    setupNestedScrollView(view);
    loaderText = view.findViewById(R.id.loaderText);
    setupOutlineText();

    FrameLayout tiktokIconLayout = view.findViewById(R.id.tiktokIcon);
    FrameLayout themeSwitcherIcon = view.findViewById(R.id.themeSwitcherIcon);
    FrameLayout languageSwitcherIcon = view.findViewById(R.id.languageSwitcherIcon);

    ImageView vipIcon = view.findViewById(R.id.vipIcon);
    // Premium users are taken to SubscribedActivity, everyone else to VipActivity.
    vipIcon.setOnClickListener(
        view1 -> {
          Intent intent = new Intent(getActivity(), VipActivity.class);
          Intent subscribedIntent = new Intent(getActivity(), SubscribedActivity.class);
          if (premiumIsActivated()) startActivity(subscribedIntent);
          else startActivity(intent);
        });

    themeSwitcherIcon.setOnClickListener(v -> showThemeSwitcherDialog());
    languageSwitcherIcon.setOnClickListener(v -> showLanguageSwitcher());

    // URL Input
    urlInput = view.findViewById(R.id.urlInput);
    urlError = view.findViewById(R.id.urlError);

    // Buttons
    AppCompatButton pasteButton = view.findViewById(R.id.pasteButton);
    downloadButton = view.findViewById(R.id.downloadButton);

    // Progress Indicators
    progressBar = view.findViewById(R.id.progressBar);

    // Must run before shouldShowRewardedAD and the ad checks below. It fills the show_* flags and
    // writes the threshold that shouldShowRewardedAD reads; called later, both ad checks in this
    // method would see only false flags.
    getCustomConfig();
    // Opening this screen counts as one action toward the rewarded-ad threshold, in addition to
    // each tap of the download button.
    shouldShowRewardedAD();
    advertisementArea = view.findViewById(R.id.advertisementArea);
    banner_medium_rectangle = view.findViewById(R.id.banner_medium_rectangle);

    // The medium rectangle banner and a first rewarded ad load only for non-premium users whose
    // config enables the home bottom banner. In every other case the whole banner area is hidden.
    if (!premiumIsActivated())
      if (show_home_banner_bottom_AD) {
        AdRequest adRequest = new AdRequest.Builder().build();
        banner_medium_rectangle.loadAd(adRequest);

        loadRewardedAd();
      } else advertisementArea.setVisibility(View.GONE);
    else advertisementArea.setVisibility(View.GONE);

    downloadSheet = new BottomSheetDialog(requireActivity());

    // Client for the lookup API. Its responses carry a numeric code, 0 on success, plus the media
    // links and sizes.
    apiService = RetrofitClient.getClient("https://www.tikwm.com/").create(ApiService.class);

    // Clearing the old error and re-enabling the button first means an earlier failure does not
    // linger over the newly pasted link.
    pasteButton.setOnClickListener(
        v -> {
          urlError.setText("");
          urlError.setVisibility(View.GONE);
          downloadButton.setEnabled(true);
          pasteFromClipboard();
        });

    tiktokIconLayout.setOnClickListener(v -> openTikTok());

    // Initialize ViewModel
    viewModel = new ViewModelProvider(this).get(DownloadViewModel.class);

    // Validation order is empty input, then a URL that isValidUrl accepts; only a passing URL
    // reaches initiateDownload. The rewarded counter advances on every tap, valid or not. A
    // rewarded ad is requested here whenever none has loaded yet, premium or not.
    downloadButton.setOnClickListener(
        v -> {
          hideKeyboard(requireActivity());
          videoURL = urlInput.getText().toString().trim();

          shouldShowRewardedAD();

          if (TextUtils.isEmpty(videoURL)) {
            showURLError(getString(R.string.video_url_is_required));
          } else if (!isValidUrl(videoURL)) {
            showURLError(getString(R.string.invalid_video_url));
          } else {
            if (!isLoadedRewardedAd) loadRewardedAd();

            urlError.setVisibility(View.GONE);
            urlError.setText("");
            initiateDownload();
          }
        });

    // Runs on every change to the download list and announces each completed item. An item that
    // stays completed is announced again on each later change.
    viewModel.getDownloads().observe(
        getViewLifecycleOwner(),
        items -> {
          // Update UI for all download items
          for (DownloadItem item : items) {
            if (item.isCompleted()) {
              showSnackbarMessage("Download completed: " + item.getFileName());
            }
          }
        });

    metricsManager = new FirebaseMetricsManager(requireContext());
    firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
    homeBottomBannerAd = view.findViewById(R.id.homeBottomBannerAd);

    // The sticky banner needs both a non-premium user and the config flag;
    // updateBottomBannerVisibility checks the same pair to show the view.
    if (!premiumIsActivated()) {
      adRequest = new AdRequest.Builder().build();
      if (show_home_screen_sticky) {
        homeBottomBannerAd.loadAd(adRequest);
        updateBottomBannerVisibility();
      }
    }

    return view;
  }

  /**
   * Reapplies the stored language without recreating the activity. It runs on creation and again
   * on every resume, so the chosen locale survives a return to this screen.
   */
  private void setCurrentLanguage() {
    if (!isAdded()) return;
    String currentLang = LanguageUtils.getCurrentLanguage(requireContext());
    LanguageUtils.setAppLanguage(
        requireContext(), currentLang, false); // false means we don't need to recreate
  }

  /**
   * Reads the config stored under "customConfig" in the preferences file of the same name, decodes
   * it with EncryptionUtils.decryptBase64 and parses the result as JSON. A missing config, a null
   * parse or disabled ads changes nothing. Flags here only ever move from false to true.
   */
  private void getCustomConfig() {
    SharedPreferences prefs = requireActivity().getSharedPreferences(KEY_CUSTOM_CONFIG, Context.MODE_PRIVATE);
    String encodedConfig = prefs.getString(KEY_CUSTOM_CONFIG, null);
    if (encodedConfig != null) {
      String decodedConfig = EncryptionUtils.decryptBase64(encodedConfig);

      Gson gson = new Gson();
      CustomConfigApiResponse configResponse = gson.fromJson(decodedConfig, CustomConfigApiResponse.class);

      if (configResponse != null && configResponse.getAds() != null &&
          configResponse.getAds().isEnable_ads()) {

        show_home_screen_sticky = configResponse.getAds().isShow_home_screen_sticky();

        // Only the first downloads item's should_show value is used. A missing or empty array
        // leaves the in-sheet ad off.
        if (configResponse.getAds().getDownloads() != null &&
            configResponse.getAds().getDownloads().getDownloads_items() != null &&
            configResponse.getAds().getDownloads().getDownloads_items().length > 0) {
          show_downloads_items_ad = configResponse.getAds().getDownloads().getDownloads_items()[0].isShould_show();
        }

        if (configResponse.getAds().getHome().isBanner_bottom())
          show_home_banner_bottom_AD = true;

        if (configResponse.getAds().getDownload_dialog().isBanner())
          show_home_download_dialog_AD = true;

        if (configResponse.getAds().getDownload_dialog().isShow_banner_bottom())
          show_home_download_dialog_bottom_AD = true;

        // The threshold is copied into admob_config because shouldShowRewardedAD reads it from
        // there. When rewarded ads are disabled, a threshold stored earlier is left in place.
        if (configResponse.getAds().getRewarded_ad().isEnabled()) {
          show_home_rewarded_AD = true;
          show_home_rewarded_AD_after = configResponse.getAds().getRewarded_ad().getAfter_x_actions();

          SharedPreferences admobConfig = requireActivity().getSharedPreferences("admob_config", Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = admobConfig.edit();
          editor.putInt("show_home_rewarded_ad_after", show_home_rewarded_AD_after);
          editor.apply();
        }
      }
    }
  }

  /**
   * Counts one action and decides whether a rewarded ad is due. For example, with threshold 3 and
   * a counter at 0, three calls raise it to 1, 2 and 3 with no ad. The fourth call finds 3 >= 3,
   * flags the ad, which non-premium users only, and resets the counter to 0.
   */
  private void shouldShowRewardedAD() {
    SharedPreferences admobConfig = requireActivity().getSharedPreferences("admob_config", Context.MODE_PRIVATE);

    int thresholdValue = admobConfig.getInt("show_home_rewarded_ad_after", -1);

    // -1 means no threshold was ever stored. The counter is then untouched and
    // shouldShowRewardedAdNow keeps whatever value it had.
    if (thresholdValue == -1)
      return;

    int currentCount = admobConfig.getInt("current_action_count", 0);

    // The counter resets for premium users as well; they simply never get the flag or the ad load.
    if (currentCount >= thresholdValue) {
      if (!premiumIsActivated()) {
        loadRewardedAd();
        shouldShowRewardedAdNow = true;
      }

      SharedPreferences.Editor editor = admobConfig.edit();
      editor.putInt("current_action_count", 0);
      editor.apply();
    } else {
      shouldShowRewardedAdNow = false;

      SharedPreferences.Editor editor = admobConfig.edit();
      editor.putInt("current_action_count", currentCount + 1);
      editor.apply();
    }

  }

  /**
   * Requests a rewarded ad with the unit id from string resources. The result arrives
   * asynchronously, so a lookup that finishes before the ad loads goes ahead without one.
   */
  private void loadRewardedAd() {
    AdRequest adRequest = new AdRequest.Builder().build();
    String adUnitId = getString(R.string.rewardedAd);

    RewardedAd.load(
        requireContext(),
        adUnitId,
        adRequest,
        new RewardedAdLoadCallback() {
          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Only the ad reference is cleared here, and isLoadedRewardedAd keeps its value.
            rewardedAd = null;
          }

          @Override
          public void onAdLoaded(@NonNull RewardedAd ad) {
            isLoadedRewardedAd = true;
            rewardedAd = ad;
          }
        });

  }

  /**
   * Reads the clipboard's first item, pulls out the first link matching extractTikTokUrl and
   * offers it through a dialog. Clips without text, links not matching the pattern and links
   * offered before are ignored.
   */
  public void checkClipboardForTikTokUrl() {
    ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard != null && clipboard.hasPrimaryClip()) {
      ClipData clipData = clipboard.getPrimaryClip();
      if (clipData != null && clipData.getItemCount() > 0) {
        CharSequence clipText = clipData.getItemAt(0).getText();
        if (TextUtils.isEmpty(clipText)) return;

        String url = extractTikTokUrl(clipText.toString());
        if (!TextUtils.isEmpty(url) && !processedUrls.contains(url)) {
          processedUrls.add(url);
          showTikTokUrlDialog(url);
        }
      }
    }
  }

  private String extractTikTokUrl(String text) {
    String tiktokRegex =
        "https?://(?:www\\.)?(?:tiktok\\.com|[a-z]{2}\\.tiktok\\.com)/(?:@[\\w.-]+/video/\\d+|\\w+/[\\w.-]+)";
    Pattern pattern = Pattern.compile(tiktokRegex);
    Matcher matcher = pattern.matcher(text);
    return matcher.find() ? matcher.group() : "";
  }

  private void showTikTokUrlDialog(String clipboardText) {
    // No prompt appears while a conversion or file download is running. The link has already been
    // added to processedUrls, so it will not be offered again.
    if (isDownloading) return;
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_tiktok_url_detected, null);
    builder.setView(dialogView);

    AlertDialog dialog = builder.create();

    // A transparent window lets the dialog layout's own background shape show through.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView dialogMessage = dialogView.findViewById(R.id.dialogMessage);
    dialogMessage.setText(getString(R.string.do_you_want_to_download) + clipboardText);

    AppCompatButton cancelButton = dialogView.findViewById(R.id.cancelButton);
    cancelButton.setOnClickListener(v -> dialog.dismiss());

    AppCompatButton downloadButtonFromDialog = dialogView.findViewById(R.id.downloadButton);
    // Accepting copies the link into the input and videoURL, then starts the same lookup as the
    // download button but without its validation or rewarded counter step.
    downloadButtonFromDialog.setOnClickListener(
        v -> {
          urlInput.setText(clipboardText);
          videoURL = clipboardText;
          initiateDownload();
          dialog.dismiss();
        });

    dialog.show();
  }

  /**
   * Reads the current decor flags and changes only the layout-extension and light-status-bar bits,
   * so unrelated flags survive. In dark mode the light-status-bar bit is cleared so icons draw
   * light; in light mode it is set so they draw dark. Passing false clears all four bits and
   * leaves the status bar color as it was.
   */
  public void setFullscreen(boolean fullscreen) {
    int visibility = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
    if (fullscreen) {
      if (ThemeUtils.getCurrentThemeMode(requireContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
        visibility |=
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      } else {
        visibility |=
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      }
    } else {
      visibility &=
          ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    requireActivity().getWindow().getDecorView().setSystemUiVisibility(visibility);
    if (fullscreen) {
      requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
  }

  /**
   * Draws loaderText as outlined text: software layer rendering with a 4-pixel stroke in the
   * primary color. The posted block runs after the view is laid out, adding anti-aliasing and
   * setting the text color to the same primary color.
   */
  private void setupOutlineText() {
    if (isAdded() && loaderText != null) {
      loaderText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      Paint paint = loaderText.getPaint();
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(4f);
      paint.setColor(getResources().getColor(R.color.primary));
      loaderText.invalidate();
      loaderText.post(
          () -> {
            Paint fillPaint = new Paint(loaderText.getPaint());
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(getResources().getColor(R.color.primary));
            loaderText.setPaintFlags(loaderText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
            loaderText.setTextColor(getResources().getColor(R.color.primary));
          });
    }
  }

  /**
   * Shared entry for every lookup: the download button, the clipboard prompt and shared links. It
   * does not set isDownloading itself, so only a running conversion or file download makes it
   * refuse with "please wait".
   */
  private void initiateDownload() {
    if (!isAdded()) return;

    if (isDownloading) {
      showSnackbarMessage(getString(R.string.please_wait));
      return;
    }

    // A null link is later dropped by storeFailedDownload without a record, while an empty string
    // is recorded as a failure.
    if (TextUtils.isEmpty(videoURL)) {
      String errorMessage = "Empty URL provided";
      Log.e("Download", "Download failed: " + errorMessage);
      storeFailedDownload(videoURL, null, errorMessage);
      return;
    }

    urlError.setVisibility(View.GONE);
    urlError.setText("");

    // The button stays disabled until the lookup fails or returns. It is re-enabled in each branch
    // of the callbacks or by openDownloadSheet.
    downloadButton.setEnabled(false);
    showLoading(true);

    // Log download attempt
    Bundle params = new Bundle();
    params.putString("tikTokVideoURL", videoURL);
    firebaseAnalytics.logEvent("download_attempt", params);

    // The call is asynchronous. Retrofit on Android delivers both callbacks on the main thread,
    // which is why they can touch views directly.
    apiService
        .getVideoInfo(1, videoURL)
        .enqueue(
            new Callback<>() {
              @Override
              public void onResponse(
                  @NonNull Call<TikTokResponse> call,
                  @NonNull Response<TikTokResponse> response) {
                // The callback can outlive the view, as in onFailure.
                if (!isAdded()) return;
                showLoading(false);

                // HTTP errors and empty bodies are recorded with the status code and any error
                // body, for example "API Error: 500 - <body text>".
                if (!response.isSuccessful() || response.body() == null) {
                  // API call failed
                  String errorMessage = "";
                  if (response.errorBody() != null) {
                    try {
                      errorMessage = response.errorBody().string();
                    } catch (IOException e) {
                      errorMessage = "Error reading error response: " + e.getMessage();
                    }
                  }

                  final String finalErrorMessage =
                      String.format("API Error: %d - %s", response.code(), errorMessage);

                  // Store failure information in database
                  storeFailedDownload(videoURL, null, finalErrorMessage);

                  isDownloading = false;

                  Toast.makeText(
                          requireContext(),
                          R.string.failed_to_get_video_info,
                          Toast.LENGTH_SHORT)
                      .show();
                  downloadButton.setEnabled(true);
                  return;
                }

                TikTokResponse apiResponse = response.body();

                // Code 0 means the lookup succeeded. Any other code shows the API's own message
                // and leaves the sheet closed.
                if (apiResponse.getCode() == 0) {
                  if (!premiumIsActivated()) {
                    // When the counter says an ad is due and one is loaded, the sheet opens only
                    // inside the reward callback, that is, after the user earns the reward. When
                    // none is loaded, the sheet opens at once and another ad is requested for next
                    // time.
                    if (shouldShowRewardedAdNow) {
                      if (rewardedAd != null && isLoadedRewardedAd) {
                        rewardedAd.show(
                            requireActivity(),
                            rewardItem -> {
                              openDownloadSheet(apiResponse.getData());

                              rewardedAd = null;
                              isLoadedRewardedAd = false;

                              loadRewardedAd();
                            });
                      } else {
                        openDownloadSheet(apiResponse.getData());

                        isLoadedRewardedAd = false;

                        loadRewardedAd();
                      }
                    } else {
                      openDownloadSheet(apiResponse.getData());
                    }
                  } else {
                    openDownloadSheet(apiResponse.getData());
                  }

                } else {
                  // API returned non-zero code
                  Toast.makeText(requireContext(), apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                  downloadButton.setEnabled(true);
                }
              }

              @Override
              public void onFailure(@NonNull Call<TikTokResponse> call, Throwable t) {
                // Network failures, timeouts and unparseable bodies land here rather than in
                // onResponse. They are recorded as "Network Error: <exception class> - <message>".
                if (!isAdded()) return;

                // Network or other errors
                final String errorMessage =
                    String.format("Network Error: %s - %s", t.getClass().getSimpleName(), t.getMessage());

                // Store failure information in database
                storeFailedDownload(videoURL, null, errorMessage);

                showLoading(false);
                showSnackbarMessage(getString(R.string.network_error));
                isDownloading = false;
                downloadButton.setEnabled(true);
              }
            });
  }

  /**
   * Records a failed lookup under failed_downloads/<random UUID> in Realtime Database as a
   * DownloadItem. A metadata child is written only after that first write succeeds. The Analytics
   * event and the failure counter fire straight away, whatever the database writes later do.
   */
  private void storeFailedDownload(
      String tikTokUrl,
      TikTokResponse.VideoData videoData,
      String errorMessage) {
    // A null link returns before anything is written or logged to Analytics, so such failures
    // leave no trace beyond this log line.
    if (tikTokUrl == null) {
      Log.e("Download", "Cannot store failure: TikTok URL is null");
      return;
    }

    // Create a unique key for the failed download
    String failedDownloadKey = UUID.randomUUID().toString();

    // Get current timestamp
    long timestamp = System.currentTimeMillis();

    // Create a DownloadItem instance with failure information
    DownloadItem failedDownload =
        new DownloadItem(
            "api_error_" + timestamp, // fileName
            "", // url (empty since download failed)
            "api_failed", // type
            videoData != null ? videoData.getOrigin_cover() : null, // imageUrl
            tikTokUrl); // tiktokVideoUrl

    failedDownload.setCompleted(false);
    failedDownload.setFailureReason("API Error: " + errorMessage);

    // Store additional metadata
    Map<String, Object> metadata = new HashMap<>();
    metadata.put("timestamp", timestamp);
    metadata.put("tikTokUrl", tikTokUrl);
    metadata.put("failureReason", errorMessage);
    metadata.put("type", "api_failure");

    // Get reference to Firebase Realtime Database
    DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("failed_downloads").child(failedDownloadKey);

    // Store the failed download information
    databaseRef
        .setValue(failedDownload)
        .addOnSuccessListener(
            aVoid -> {
              Log.d("Download", "Failed download stored successfully");
              databaseRef
                  .child("metadata")
                  .setValue(metadata)
                  .addOnFailureListener(
                      e -> Log.e("Download", "Error storing failure metadata", e));
            })
        .addOnFailureListener(
            e -> Log.e("Download", "Error storing failed download", e));

    Bundle eventParams = new Bundle();
    eventParams.putString("tikTokVideoURL", tikTokUrl);
    eventParams.putString("failureReason", errorMessage);
    eventParams.putLong("timestamp", timestamp);
    firebaseAnalytics.logEvent("api_failure", eventParams);

    if (metricsManager != null) {
      metricsManager.incrementDownloadsFailed();
    }
  }

  /**
   * While loading, shows the spinner and disables and dims the input to half opacity so the link
   * cannot change mid-request; false restores both.
   */
  private void showLoading(boolean show) {
    if (isAdded() && progressBar != null && urlInput != null) {
      progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
      urlInput.setEnabled(!show);
      urlInput.setAlpha(show ? 0.5f : 1.0f);
    }
  }

  /**
   * Takes the first URL out of the shared text and, after a 1200 ms delay on the main thread,
   * fills the input and starts a lookup. The delayed task reads the field rather than a captured
   * copy. A second call inside the window therefore replaces the link used, and clearing the field
   * afterwards means one link is used only once.
   */
  public void setSharedUrl(String url) {
    if (!isAdded()) return;

    sharedUrl = extractUrlFromText(url);
    Log.d("sharedURL", "setSharedUrl: " + sharedUrl);

    if (!TextUtils.isEmpty(sharedUrl)) {
      // Only process valid shared URLs
      new Handler(Looper.getMainLooper())
          .postDelayed(
              () -> {
                // Check if urlInput is still valid
                if (urlInput != null && sharedUrl != null && !TextUtils.isEmpty(sharedUrl))
                {
                urlInput.setText(sharedUrl);
                videoURL = sharedUrl;

                // Any exception from the lookup start is logged, so a failure inside the posted
                // task cannot crash the main thread.
                try {
                  downloadWithSharedURL();
                } catch (Exception e) {
                  Log.e("sharedURL", "Error during download: " + e.getMessage(), e);
                }

                // Clear the sharedUrl after using it
                sharedUrl = null;
              }
              }, 1200);
    } else
      Log.w("sharedURL", "Invalid or empty URL provided");
  }

  /**
   * Compares raw screen coordinates with the view's on-screen bounds, edges included. Both come
   * from the screen frame, so scrolling and nested parents do not skew the test.
   */
  private boolean isTouchInsideView(MotionEvent ev, View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);

    float x = ev.getRawX();
    float y = ev.getRawY();

    return x >= location[0]
        && x <= location[0] + view.getWidth()
        && y >= location[1]
        && y <= location[1] + view.getHeight();
  }

  /**
   * With nothing focused, an unattached View is used so the call still has a view to take a window
   * token from. urlInput is then unfocused, so this needs onCreateView to have run.
   */
  private void hideKeyboard(Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    View view = activity.getCurrentFocus();
    if (view == null) {
      view = new View(activity);
    }
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    urlInput.clearFocus();
  }

  /**
   * Puts only the extracted URL into the input, or an empty string when the clip holds no URL, and
   * then shows an error if the input is empty. A clip item without text leaves the previous input
   * unchanged.
   */
  private void pasteFromClipboard() {
    ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard != null && clipboard.hasPrimaryClip()) {
      // getItemAt(0) assumes the primary clip has at least one item.
      ClipData.Item item = Objects.requireNonNull(clipboard.getPrimaryClip()).getItemAt(0);
      CharSequence text = item.getText();

      if (text != null) {
        urlInput.setText(extractUrlFromText(text.toString().trim()));
      }

      if (TextUtils.isEmpty(Objects.requireNonNull(urlInput.getText()).toString().trim()))
        showURLError(getString(R.string.a_valid_video_url_was_not_found));

      hideKeyboard(requireActivity());
    }
  }

  // Extract URL from any text
  private String extractUrlFromText(String text) {
    // Regular expression to extract a URL from the text
    String urlRegex = "(?i)\\b(?:https?://(?:www\\.)?|www\\.)\\S+\\b";
    // Case-insensitive. \S+ runs to the next whitespace, and the closing \b makes the match
    // backtrack to the last word character. A link followed by ")." loses those two characters,
    // and a trailing "/" is dropped the same way.
    Pattern pattern = Pattern.compile(urlRegex);
    Matcher matcher = pattern.matcher(text);

    // If a match is found, return the first URL, otherwise, return empty string
    if (matcher.find()) {
      return matcher.group();
    }

    // If no URL is found, return empty string
    return "";
  }

  private boolean isValidUrl(String url) {
    String regex = "^(https?://)(?:www\\.)?\\S+$";
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(url);
    return matcher.matches();
  }

  private void showURLError(String errorMessage) {
    urlError.setVisibility(View.VISIBLE);
    urlError.setText(errorMessage);
  }

  /**
   * Used only for shared links. It checks both the visible input and videoURL because the delayed
   * task sets them separately.
   */
  private void downloadWithSharedURL() {
    if (isDownloading) return;

    if (TextUtils.isEmpty(Objects.requireNonNull(this.urlInput.getText()).toString().trim()) ||
        TextUtils.isEmpty(videoURL))
      showURLError(getString(R.string.video_url_is_required));
    else initiateDownload();
  }

  /**
   * Launches the first of two hard-coded app packages that is installed. If neither is installed,
   * it shows a snackbar and opens the store listing two seconds later.
   */
  private void openTikTok() {
    PackageManager packageManager = requireContext().getPackageManager();
    Intent launchIntent =
        packageManager.getLaunchIntentForPackage("com.zhiliaoapp.musically");

    if (launchIntent != null) {
      launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      startActivity(launchIntent);
    } else {
      launchIntent =
          packageManager.getLaunchIntentForPackage(
              "com.zhiliaoapp.musically.go");

      if (launchIntent != null) {
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(launchIntent);
      } else {
        Snackbar.make(
                nestedScrollView,
                R.string.tiktok_or_tiktok_lite_was_not_found,
                Snackbar.LENGTH_SHORT)
            .show();

        new Handler().postDelayed(this::redirectToPlayStore, 2000);
      }
    }
  }

  /**
   * Tries the store app's market: URI first. If no activity handles it, the same listing opens as
   * a web page instead.
   */
  private void redirectToPlayStore() {
    try {
      Intent intent =
          new Intent(
              Intent.ACTION_VIEW,
              Uri.parse("market://details?id=com.zhiliaoapp.musically"));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Intent intent =
          new Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=com.zhiliaoapp.musically"));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    }
  }

  /**
   * Builds a new download sheet for one lookup result: ad slots, title and author, cover, the
   * video and music buttons with their sizes, and the conversion button for image posts. It also
   * rebinds the fields that the download, conversion and cancellation code use to update the
   * sheet.
   */
  @SuppressLint("SetTextI18n")
  private void openDownloadSheet(TikTokResponse.VideoData data) {
    View sheetView = LayoutInflater.from(requireActivity()).inflate(R.layout.bottom_sheet_download_layout, null);

    LinearLayout advertisementArea = sheetView.findViewById(R.id.advertisementArea);
    LinearLayout advertisementAreaBottom = sheetView.findViewById(R.id.advertisementAreaBottom);
    LinearLayout downloadSheetAdContainer = sheetView.findViewById(R.id.downloadSheetAdContainer);

    AdView smart_banner = sheetView.findViewById(R.id.smart_banner);
    AdView smart_banner_bottom = sheetView.findViewById(R.id.smart_bannerBottom);
    downloadSheetBannerAd = sheetView.findViewById(R.id.downloadSheetBannerAd);

    // Premium users see none of the three sheet ad areas. Non-premium users see each one only if
    // its own config flag is on.
    if (!premiumIsActivated()) {
      if (show_home_download_dialog_AD) {
        AdRequest adRequest = new AdRequest.Builder().build();
        smart_banner.loadAd(adRequest);
      } else advertisementArea.setVisibility(View.GONE);

      if (show_home_download_dialog_bottom_AD) {
        AdRequest adRequest = new AdRequest.Builder().build();
        smart_banner_bottom.loadAd(adRequest);
      } else advertisementAreaBottom.setVisibility(View.GONE);

      // The in-sheet ad also needs a non-empty HD link, so posts without an HD variant never show
      // it.
      if (show_downloads_items_ad && data.getHdPlayUrl() != null && !data.getHdPlayUrl().isEmpty()) {
        AdRequest request = new AdRequest.Builder().build();
        downloadSheetAdContainer.setVisibility(View.VISIBLE);
        downloadSheetBannerAd.setVisibility(View.VISIBLE);
        downloadSheetBannerAd.loadAd(request);
      } else {
        downloadSheetAdContainer.setVisibility(View.GONE);
        downloadSheetBannerAd.setVisibility(View.GONE);
      }

    } else {
      advertisementArea.setVisibility(View.GONE);
      advertisementAreaBottom.setVisibility(View.GONE);
      downloadSheetAdContainer.setVisibility(View.GONE);
    }

    // Each result gets its own dialog. The previous one is replaced here without being dismissed.
    downloadSheet = new BottomSheetDialog(requireContext());
    downloadSheet.setContentView(sheetView);

    conversionProgressText = sheetView.findViewById(R.id.conversionProgressText);
    AppCompatButton convertToVideoContainer = sheetView.findViewById(R.id.convertToVideoContainer);
    // Only image posts get the conversion button. Otherwise the button and its progress label are
    // hidden.
    if (data.getImages() == null || data.getImages().isEmpty()) {
      convertToVideoContainer.setVisibility(View.GONE);
      conversionProgressText.setVisibility(View.GONE);
    } else {
      convertToVideoContainer.setVisibility(View.VISIBLE);
      convertToVideoContainer.setOnClickListener(v -> createVideoFromImages(data, "https://convert.app.example/"));
    }

    LinearLayout videoTitleContainer = sheetView.findViewById(R.id.videoTitleContainer);
    // The whole title row, including its copy button, is hidden when there is no title.
    if (TextUtils.isEmpty(data.getTitle())) videoTitleContainer.setVisibility(View.GONE);

    TextView authorNickname = sheetView.findViewById(R.id.authorNickname);
    TextView videoTitle = sheetView.findViewById(R.id.videoTitle);
    ImageView copyTitleButton = sheetView.findViewById(R.id.copyTitleButton);
    ImageView originCover = sheetView.findViewById(R.id.originCover);

    // getAuthor() is assumed non-null here and again when downloadVideo builds the file name.
    authorNickname.setText(data.getAuthor().getNickname());
    videoTitle.setText(data.getTitle());
    loadThumbnailImage(originCover, data.getOrigin_cover());

    copyTitleButton.setOnClickListener(v -> {
              copyToClipboard(videoTitle.getText().toString().trim());
              showSnackbarMessage(getString(R.string.video_description_copied_successfully));
            });

    LinearLayout hdPlayURLContainer = sheetView.findViewById(R.id.hdPlayURLContainer);
    LinearLayout musicURLContainer = sheetView.findViewById(R.id.musicURLContainer);

    // Stored in fields so downloadVideo, createVideoFromImages, the receiver and
    // showSnackbarMessage can reach this sheet after this method returns.
    downloadSheetRoot = sheetView.findViewById(R.id.downloadSheetRoot);
    downloadPercentageContainer = sheetView.findViewById(R.id.downloadPercentageContainer);
    downloadProgressBar = sheetView.findViewById(R.id.downloadProgressBar);
    downloadPercentText = sheetView.findViewById(R.id.downloadPercentText);

    // Get references to buttons
    playURLButton = sheetView.findViewById(R.id.playURL);
    hdPlayURLButton = sheetView.findViewById(R.id.hdPlayURL);
    wmPlayURLButton = sheetView.findViewById(R.id.wmPlayURL);
    musicURLButton = sheetView.findViewById(R.id.musicURL);

    // Each variant is hidden when its link is empty. For HD and music the whole container goes,
    // not just the button.
    if (TextUtils.isEmpty(data.getPlayUrl())) playURLButton.setVisibility(View.GONE);
    if (TextUtils.isEmpty(data.getHdPlayUrl())) hdPlayURLContainer.setVisibility(View.GONE);
    if (TextUtils.isEmpty(data.getWmPlayUrl())) wmPlayURLButton.setVisibility(View.GONE);
    if (TextUtils.isEmpty(data.getMusicUrl())) musicURLContainer.setVisibility(View.GONE);

    // Image posts hide all three video buttons even when links exist, leaving music and the
    // conversion button.
    if (data.getImages() != null && !data.getImages().isEmpty()) {
      playURLButton.setVisibility(View.GONE);
      hdPlayURLContainer.setVisibility(View.GONE);
      wmPlayURLButton.setVisibility(View.GONE);
    }

    // API-reported sizes are used when positive; otherwise a background HEAD request fills them
    // in. Music always uses the HEAD request, and hidden buttons still get one.
    if (data.getPlaySize() > 0)
      updateButtonText(playURLButton, formatSize(data.getPlaySize()));
    else
      getFileSize(data.getPlayUrl(), playURLButton);

    if (data.getHdSize() > 0)
      updateButtonText(hdPlayURLButton, formatSize(data.getHdSize()));
    else
      getFileSize(data.getHdPlayUrl(), hdPlayURLButton);

    if (data.getWmSize() > 0)
      updateButtonText(wmPlayURLButton, formatSize(data.getWmSize()));
    else
      getFileSize(data.getWmPlayUrl(), wmPlayURLButton);

    getFileSize(data.getMusicUrl(), musicURLButton);

    // These type strings must match the cases in downloadVideo's switch; an unknown string falls
    // back to the play link.
    playURLButton.setOnClickListener(v -> downloadVideo("play", data));
    hdPlayURLButton.setOnClickListener(v -> downloadVideo("hdplay", data));
    wmPlayURLButton.setOnClickListener(v -> downloadVideo("wmplay", data));
    musicURLButton.setOnClickListener(v -> downloadVideo("music", data));

    // On show, the sheet expands fully, fits its content, can be dragged and swiped away, and gets
    // top corners rounded to 75 pixels on the background color.
    downloadSheet.setOnShowListener(
        dialogInterface -> {
          FrameLayout bottomSheet =
              (FrameLayout)
                  downloadSheet
                      .getDelegate()
                      .findViewById(com.google.android.material.R.id.design_bottom_sheet);
          if (bottomSheet != null) {
            BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setFitToContents(true);
            bottomSheetBehavior.setDraggable(
                true);
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(
                BottomSheetBehavior.STATE_EXPANDED);

            float radius = 75f;
            MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable();
            ShapeAppearanceModel shapeAppearanceModel =
                shapeDrawable
                    .getShapeAppearanceModel()
                    .toBuilder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                    .setTopRightCorner(CornerFamily.ROUNDED, radius)
                    .build();
            shapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
            shapeDrawable.setFillColor(ContextCompat.getColorStateList(requireContext(), R.color.background));
            ViewCompat.setBackground(bottomSheet, shapeDrawable);
          }
        });

    // The transparent window lets the rounded corners show, and the light 0.2 dim keeps the screen
    // behind the sheet visible.
    Objects.requireNonNull(
            downloadSheet.getWindow())
        .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    downloadSheet.getWindow().setDimAmount(0.2f);
    Objects.requireNonNull(
            downloadSheet.getWindow())
        .setWindowAnimations(R.style.BottomSheetAnimation);

    // Re-enabling here ends the disabled state that initiateDownload started.
    downloadButton.setEnabled(true);

    downloadSheet.show();
  }

  /**
   * Finds the first DownloadsFragment in the activity's fragment manager and reloads and refreshes
   * its list. If none is present, nothing happens.
   */
  private void callLoadDownloadedItems() {
    List<Fragment> fragments =
        requireActivity().getSupportFragmentManager().getFragments();

    for (Fragment fragment : fragments) {
      if (fragment instanceof DownloadsFragment) {
        ((DownloadsFragment) fragment).loadDownloadedItems();
        ((DownloadsFragment) fragment).dispatchRefresh();
        break;
      }
    }
  }

  /**
   * Delegates to MainActivity, so it works only while attached to that activity; requireActivity
   * throws when detached.
   */
  private boolean premiumIsActivated() {
    return ((MainActivity) requireActivity()).getPremiumStatus();
  }

  /**
   * Sends the post's image links and music link to the conversion API at baseURL. On success it
   * downloads the returned video as a "play" download. A background thread moves a simulated
   * progress bar meanwhile, because the API reports no progress.
   */
  public void createVideoFromImages(TikTokResponse.VideoData data, String baseURL) {
    if (isDownloading) {
      showSnackbarMessage(getString(R.string.please_wait_before_completing_previous_download));
      return;
    }

    // Null data is recorded as a failure; because videoURL may be null, storeFailedConversion may
    // drop it.
    if (data == null) {
      String errorMessage = "Conversion failed: Video data is null";
      Log.e("VideoConversion", errorMessage);
      storeFailedConversion(videoURL, errorMessage);
      showSnackbarMessage(getString(R.string.failed_to_create_video_response_error));
      return;
    }

    // Set before the input checks so concurrent taps are refused. Each early exit below clears it
    // again.
    isDownloading = true;

    List<String> images = data.getImages();
    String music = data.getMusicUrl();

    // Only a null music link counts as missing; an empty string passes this check.
    if (images == null || images.isEmpty() || music == null) {
      String errorMessage =
          String.format(
              "Conversion failed - Images: %s, Audio: %s",
              images == null || images.isEmpty() ? "missing" : images.size() + " found",
              music == null ? "missing" : "present");
      Log.e("VideoConversion", errorMessage);
      storeFailedConversion(videoURL, errorMessage);
      showSnackbarMessage(getString(R.string.no_images_or_audio_found_to_create_a_video));
      isDownloading = false;
      return;
    }

    try {

      // Uses the current sheet's progress views, so the sheet must be open, which it is when the
      // conversion button is the caller.
      downloadPercentageContainer.setVisibility(View.VISIBLE);
      conversionProgressText.setVisibility(View.VISIBLE);
      downloadProgressBar.setProgress(0);
      downloadPercentText.setText("0%");

      VideoRequest request = new VideoRequest(images, music);

      // Connect, write and read may each take up to 120 seconds before the call fails through
      // onFailure.
      OkHttpClient client = new OkHttpClient.Builder()
              .connectTimeout(120, TimeUnit.SECONDS)
              .writeTimeout(120, TimeUnit.SECONDS)
              .readTimeout(120, TimeUnit.SECONDS)
              .build();

      // A new Retrofit is built per call. Retrofit rejects a base URL that does not end in "/",
      // which the catch below reports as a setup error.
      Retrofit retrofit = new Retrofit.Builder()
              .baseUrl(baseURL)
              .client(client)
              .addConverterFactory(GsonConverterFactory.create())
              .build();

      ApiService api = retrofit.create(ApiService.class);

      Bundle params = new Bundle();
      params.putString("tikTokVideoURL", videoURL);
      params.putInt("imageCount", images.size());
      params.putBoolean("hasAudio", music != null);
      firebaseAnalytics.logEvent("conversion_started", params);

      api.createVideoFromImages(request)
          .enqueue(
              new Callback<>() {
                @Override
                public void onResponse(
                    @NonNull Call<VideoResponse> call,
                    @NonNull Response<VideoResponse> response) {

                  // The callback can outlive the view. When detached, the failure is recorded and
                  // the flag cleared without touching views.
                  if (!isAdded()) {
                    String errorMessage = "Conversion failed: Fragment not attached";
                    Log.e("VideoConversion", errorMessage);
                    storeFailedConversion(videoURL, errorMessage);
                    isDownloading = false;
                    return;
                  }

                  if (response.isSuccessful() && response.body() != null) {
                    String videoUrl = response.body().getVideoUrl();

                    if (!TextUtils.isEmpty(videoUrl)) {
                      downloadProgressBar.setProgress(100);
                      downloadPercentText.setText("100%");
                      showSnackbarMessage(getString(R.string.video_created_starting_download));
                      // The converted link is stored before downloadVideo so its "play" case picks
                      // it up. isDownloading is cleared first because downloadVideo refuses to
                      // start while it is set.
                      imagesToVideoURL = videoUrl;
                      conversionProgressText.setVisibility(View.GONE);
                      downloadPercentageContainer.setVisibility(View.GONE);

                      isDownloading = false;

                      Bundle params = new Bundle();
                      params.putString("tikTokVideoURL", videoURL);
                      firebaseAnalytics.logEvent("conversion_completed", params);

                      metricsManager.incrementConversions();

                      downloadVideo("play", data);
                    } else {
                      String errorMessage = "Conversion failed: Empty video URL in response";
                      Log.e("VideoConversion", errorMessage);
                      storeFailedConversion(videoURL, errorMessage);
                      showSnackbarMessage(
                          getString(R.string.failed_to_create_video_response_error));
                      resetProgressIndicators();
                      isDownloading = false;
                    }
                  } else {
                    String errorBody = "";
                    if (response.errorBody() != null) {
                      try {
                        errorBody = response.errorBody().string();
                        Log.e("VideoConversion", errorBody);
                      } catch (IOException e) {
                        errorBody = "Error reading error response: " + e.getMessage();
                        Log.e("VideoConversion", "Error reading error body", e);
                      }
                    }

                    String errorMessage =
                        String.format("API Error: %d - %s", response.code(), errorBody);
                    Log.e("VideoConversion", errorMessage);

                    storeFailedConversion(videoURL, errorMessage);
                    showSnackbarMessage(getString(R.string.failed_to_create_video_response_error));
                    resetProgressIndicators();
                    isDownloading = false;
                  }
                }

                @Override
                public void onFailure(@NonNull Call<VideoResponse> call, Throwable t) {
                  // Unlike the callbacks above, the progress views are reset even when detached;
                  // only the snackbar waits for isAdded.
                  String errorMessage =
                      String.format(
                          "Network Error: %s - %s", t.getClass().getSimpleName(), t.getMessage());
                  Log.e("VideoConversion", errorMessage, t);

                  storeFailedConversion(videoURL, errorMessage);
                  if (isAdded()) {
                    showSnackbarMessage(
                        getString(R.string.failed_to_create_video_error) + t.getMessage());
                  }
                  resetProgressIndicators();
                  isDownloading = false;
                }
              });

      // Progress update thread with error handling
      new Thread(
              () -> {
                for (int i = 0; i < 100; i += 5) {
                  try {
                    // A failed conversion or a finished download has also cleared isDownloading.
                    if (shouldAbortProgressUpdateinConvertImagesFunction || !isDownloading) return;

                    Thread.sleep(2000);
                    if (isAdded() && isDownloading && !shouldAbortProgressUpdateinConvertImagesFunction) {
                      final int progress = i;
                      requireActivity()
                          .runOnUiThread(
                              () -> {
                                downloadProgressBar.setProgress(progress);
                                downloadPercentText.setText(progress + "%");
                              });
                    }
                  } catch (InterruptedException e) {
                    String errorMessage = "Progress update interrupted: " + e.getMessage();
                    Log.e("VideoConversion", errorMessage, e);
                    storeFailedConversion(videoURL, errorMessage);
                    e.printStackTrace();
                  }
                }
              })
          .start();

    } catch (Exception e) {
      String errorMessage =
          String.format(
              "Unexpected error during conversion setup: %s - %s",
              e.getClass().getSimpleName(), e.getMessage());
      Log.e("VideoConversion", errorMessage, e);

      storeFailedConversion(videoURL, errorMessage);
      showSnackbarMessage(getString(R.string.failed_to_create_video_error) + e.getMessage());

      resetProgressIndicators();
      isDownloading = false;
    }
  }

  /**
   * Works like storeFailedDownload: a "conversion_" record with an "Image-to-Video Conversion:"
   * reason, in the same failed_downloads node. It counts toward the same failed-downloads metric,
   * and a null link is not recorded.
   */
  private void storeFailedConversion(String tikTokVideoUrl, String failureReason) {
    if (tikTokVideoUrl == null) {
      Log.e("VideoConversion", "Cannot store failure: TikTok video URL is null");
      return;
    }

    String conversionKey = UUID.randomUUID().toString();
    long timestamp = System.currentTimeMillis();

    DownloadItem failedConversion =
        new DownloadItem(
            "conversion_" + timestamp,
            "",
            "conversion_failed",
            null,
            tikTokVideoUrl);
    failedConversion.setCompleted(false);
    failedConversion.setFailureReason("Image-to-Video Conversion: " + failureReason);

    Map<String, Object> metadata = new HashMap<>();
    metadata.put("timestamp", timestamp);
    metadata.put("tikTokUrl", tikTokVideoUrl);
    metadata.put("failureReason", failureReason);
    metadata.put("type", "conversion_failure");

    DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("failed_downloads").child(conversionKey);

    databaseRef
        .setValue(failedConversion)
        .addOnSuccessListener(
            aVoid -> {
              Log.d("VideoConversion", "Failed conversion stored successfully");
              databaseRef
                  .child("metadata")
                  .setValue(metadata)
                  .addOnFailureListener(
                      e -> Log.e("VideoConversion", "Error storing conversion metadata", e));
            })
        .addOnFailureListener(
            e -> Log.e("VideoConversion", "Error storing failed conversion", e));

    Bundle eventParams = new Bundle();
    eventParams.putString("tikTokVideoURL", tikTokVideoUrl);
    eventParams.putString("failureReason", failureReason);
    eventParams.putLong("timestamp", timestamp);
    firebaseAnalytics.logEvent("conversion_failed", eventParams);

    if (metricsManager != null) {
      metricsManager.incrementDownloadsFailed();
    }
  }

  /**
   * Hides and zeroes the sheet's progress views; it needs a sheet to have been opened.
   */
  private void resetProgressIndicators() {
    downloadPercentageContainer.setVisibility(View.GONE);
    conversionProgressText.setVisibility(View.GONE);
    downloadProgressBar.setProgress(0);
    downloadPercentText.setText("0%");
  }

  /**
   * Puts the text on the clipboard as plain text labelled "videoTitle"; nothing happens when
   * detached.
   */
  private void copyToClipboard(String text) {
    if (!isAdded()) return;

    ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard != null) {
      ClipData clip = ClipData.newPlainText("videoTitle", text);
      clipboard.setPrimaryClip(clip);
    }
  }

  /**
   * Builds the theme sheet once and reuses it, refreshing the ticks each time it opens.
   * setHideable(false) means dragging cannot hide it.
   */
  private void showThemeSwitcherDialog() {
    if (themeSwitcherDialog == null) {
      View bottomSheetView =
          LayoutInflater.from(requireActivity())
              .inflate(R.layout.bottom_sheet_theme_switcher, null);

      lightThemeOption = bottomSheetView.findViewById(R.id.lightThemeOption);
      darkThemeOption = bottomSheetView.findViewById(R.id.darkThemeOption);
      lightThemeTick = bottomSheetView.findViewById(R.id.lightThemeTick);
      darkThemeTick = bottomSheetView.findViewById(R.id.darkThemeTick);

      themeSwitcherDialog = new BottomSheetDialog(requireContext());
      themeSwitcherDialog.setContentView(bottomSheetView);

      themeSwitcherDialog.setOnShowListener(dialog -> {
        FrameLayout bottomSheet = (FrameLayout) themeSwitcherDialog.getDelegate()
            .findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
          BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
          bottomSheetBehavior.setFitToContents(true);
          bottomSheetBehavior.setDraggable(true);
          bottomSheetBehavior.setHideable(false);
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

          // Round the top corners
          float radius = 75f;
          MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable();
          ShapeAppearanceModel shapeAppearanceModel =
              shapeDrawable
                  .getShapeAppearanceModel()
                  .toBuilder()
                  .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                  .setTopRightCorner(CornerFamily.ROUNDED, radius)
                  .build();
          shapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);

          shapeDrawable.setFillColor(ContextCompat.getColorStateList(requireContext(), R.color.background));
          ViewCompat.setBackground(bottomSheet, shapeDrawable);
        }
      });

      // Each option dismisses the sheet, applies its night mode through ThemeUtils, then re-marks
      // the ticks.
      lightThemeOption.setOnClickListener(
          v -> {
            if (themeSwitcherDialog != null) {
              themeSwitcherDialog.dismiss();
            }
            ThemeUtils.setAppTheme(requireContext(), AppCompatDelegate.MODE_NIGHT_NO);
            updateThemeSelection();
          });

      darkThemeOption.setOnClickListener(
          v -> {
            if (themeSwitcherDialog != null) {
              themeSwitcherDialog.dismiss();
            }
            ThemeUtils.setAppTheme(requireContext(), AppCompatDelegate.MODE_NIGHT_YES);
            updateThemeSelection();
          });
    }

    updateThemeSelection();
    themeSwitcherDialog.show();
  }

  /**
   * Builds the language sheet once and reuses it. It is shown only while the activity is neither
   * finishing nor destroyed.
   */
  private void showLanguageSwitcher() {
    if (languageSwitcherDialog == null) {
      View bottomSheetView =
          LayoutInflater.from(requireActivity())
              .inflate(R.layout.bottom_sheet_language_switcher, null);

      englishOption = bottomSheetView.findViewById(R.id.englishOption);
      arabicOption = bottomSheetView.findViewById(R.id.arabicOption);
      englishTick = bottomSheetView.findViewById(R.id.englishTick);
      arabicTick = bottomSheetView.findViewById(R.id.arabicTick);

      languageSwitcherDialog = new BottomSheetDialog(requireContext());
      languageSwitcherDialog.setContentView(bottomSheetView);

      languageSwitcherDialog.setOnShowListener(dialog -> {
        FrameLayout bottomSheet = (FrameLayout) languageSwitcherDialog.getDelegate()
            .findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
          BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
          bottomSheetBehavior.setFitToContents(true);
          bottomSheetBehavior.setDraggable(true);
          bottomSheetBehavior.setHideable(false);
          bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

          float radius = 75f;
          MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable();
          ShapeAppearanceModel shapeAppearanceModel =
              shapeDrawable
                  .getShapeAppearanceModel()
                  .toBuilder()
                  .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                  .setTopRightCorner(CornerFamily.ROUNDED, radius)
                  .build();
          shapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
          shapeDrawable.setFillColor(ContextCompat.getColorStateList(requireContext(), R.color.background));
          ViewCompat.setBackground(bottomSheet, shapeDrawable);
        }
      });

      englishOption.setOnClickListener(
          v -> {
            if (languageSwitcherDialog != null) {
              languageSwitcherDialog.dismiss();
            }
            // The true flag asks LanguageUtils to recreate the activity, unlike the false used by
            // setCurrentLanguage.
            LanguageUtils.setAppLanguage(requireContext(), "en", true);
            updateLanguageSelection();
          });

      arabicOption.setOnClickListener(
          v -> {
            if (languageSwitcherDialog != null) {
              languageSwitcherDialog.dismiss();
            }
            LanguageUtils.setAppLanguage(requireContext(), "ar", true);
            updateLanguageSelection();
          });
    }

    updateLanguageSelection();
    if (isAdded()
        && !requireActivity().isFinishing()
        && !requireActivity().isDestroyed()) {
      languageSwitcherDialog.show();
    }
  }

  /**
   * The tick views exist only after the sheet has been built, hence the null checks. Language
   * codes other than "en" and "ar" leave both ticks hidden.
   */
  private void updateLanguageSelection() {
    String currentLang = LanguageUtils.getCurrentLanguage(requireContext());
    if (englishTick != null)
      englishTick.setVisibility(currentLang.equals("en") ? View.VISIBLE : View.GONE);
    if (arabicTick != null)
      arabicTick.setVisibility(currentLang.equals("ar") ? View.VISIBLE : View.GONE);
  }

  /**
   * Unlike the language version this has no null checks, so it must only run once the theme sheet
   * has been built.
   */
  private void updateThemeSelection() {
    int currentMode = ThemeUtils.getCurrentThemeMode(requireContext());
    lightThemeTick.setVisibility(currentMode == AppCompatDelegate.MODE_NIGHT_NO ? View.VISIBLE : View.GONE);
    darkThemeTick.setVisibility(currentMode == AppCompatDelegate.MODE_NIGHT_YES ? View.VISIBLE : View.GONE);
  }

  /**
   * Posts the worker's percentage to the UI thread. Without an activity it hides the progress row
   * instead.
   */
  private void updateDownloadProgress(int progress) {
    if (getActivity() != null) {
      getActivity()
          .runOnUiThread(
              () -> {
                downloadProgressBar.setProgress(progress);
                downloadPercentText.setText(progress + "%");
              });
    } else {
      downloadPercentageContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Starts a WorkManager download for one variant and follows its WorkInfo. For example, a
   * uniqueId of "Some.User" gives "some_user_<millis>.mp4", or ".mp3" for music. On success it
   * saves metadata, switches to the downloads screen and refreshes it.
   */
  @SuppressLint("SetTextI18n")
  private void downloadVideo(String type, TikTokResponse.VideoData data) {
    if (isDownloading) {
      showSnackbarMessage(getString(R.string.please_wait_before_completing_previous_download));
      return;
    }

    isDownloading = true;
    // Stops any conversion progress thread so it cannot overwrite the download percentage. It is
    // reset once the job finishes.
    shouldAbortProgressUpdateinConvertImagesFunction = true;

    String fileName =
        sanitizeFileName(data.getAuthor().getUniqueId()) + "_" + System.currentTimeMillis() + ".mp4";
    String videoUrl;

    // "play" prefers the converted video when there is one. "hdplay", "wmplay" and "music" use
    // their own links, and anything else uses the play link.
    switch (type) {
      case "play":
        videoUrl = TextUtils.isEmpty(imagesToVideoURL) ? data.getPlayUrl() : imagesToVideoURL;
        break;
      case "hdplay":
        videoUrl = data.getHdPlayUrl();
        break;
      case "wmplay":
        videoUrl = data.getWmPlayUrl();
        break;
      case "music":
        videoUrl = data.getMusicUrl();
        fileName =
            sanitizeFileName(data.getAuthor().getUniqueId()) + "_" + System.currentTimeMillis() + ".mp3";
        break;
      default:
        videoUrl = data.getPlayUrl();
        break;
    }

    // The item carries the media link, type, cover and the source link of the post. It is saved
    // under the directory from getDownloadDirectory.
    DownloadItem item = new DownloadItem(fileName, videoUrl, type, data.getOrigin_cover(), videoURL);
    item.setDirectoryPath(getDownloadDirectory());
    item.setFileName(fileName);
    item.setImageUrl(data.getOrigin_cover());

    downloadPercentText.setText(R.string.starting_download);
    downloadPercentageContainer.setVisibility(View.VISIBLE);

    String finalFileName = fileName;
    // The observer is tied to the view lifecycle, so it stops once the view is destroyed even if
    // the job keeps running.
    viewModel
        .startDownload(item)
        .observe(
            getViewLifecycleOwner(),
            workInfo -> {
              if (workInfo != null) {
                // Store the work ID once we get it
                item.setWorkerId(workInfo.getId());

                // Any terminal state frees the busy flag, clears the converted link and re-enables
                // the download button before the specific outcome is handled.
                if (workInfo.getState().isFinished()) {
                  isDownloading = false;
                  imagesToVideoURL = null;
                  downloadPercentageContainer.setVisibility(View.GONE);
                  downloadProgressBar.setProgress(0);
                  downloadButton.setEnabled(true);

                  if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    downloadSheet.dismiss();
                    downloadProgressBar.setProgress(0);
                    showSnackbarMessage(getString(R.string.download_completed) + finalFileName);
                    shouldAbortProgressUpdateinConvertImagesFunction = false;

                    // The URI's last segment is the current time in milliseconds. It is stored as
                    // the item's key in the metadata database.
                    String mediaStoreUri = "content://media/external/video/media/" + System.currentTimeMillis();
                    String videoTag = data.getTitle();
                    String originCover = data.getOrigin_cover();

                    long duration = data.getDuration();
                    String durationTime;

                    // Fall back to the music duration when the video reports none
                    if (duration == 0 && data.getMusicInfo() != null)
                      duration = data.getMusicInfo().getDuration();

                    durationTime = TimeUtils.convertSecondsToTimeFormat(duration);

                    // Saves the file name, source link, title, cover and formatted duration before
                    // the screen switches to the downloads list that reads them.
                    storeMediaStoreUri(finalFileName, mediaStoreUri, videoURL, videoTag, originCover, durationTime);

                    ((MainActivity) requireActivity()).SwitchToDownloadsFragment();
                    callLoadDownloadedItems();
                  } else if (workInfo.getState() == WorkInfo.State.CANCELLED) {
                    // Remove the download item when cancelled
                    viewModel.removeDownload(workInfo.getId());
                    // Cancellation removes the item from the view model and closes the sheet.
                    // Failure below keeps the sheet open so another variant can be tried.
                    downloadPercentageContainer.setVisibility(View.GONE);
                    downloadProgressBar.setProgress(0);
                    downloadPercentText.setText("");
                    downloadSheet.dismiss();
                    downloadButton.setEnabled(true);
                    showSnackbarMessage(getString(R.string.download_cancelled) + finalFileName);
                    shouldAbortProgressUpdateinConvertImagesFunction = false;
                  } else {
                    downloadProgressBar.setProgress(0);
                    showSnackbarMessage(getString(R.string.download_failed) + finalFileName);
                    shouldAbortProgressUpdateinConvertImagesFunction = false;
                  }
                } else {
                  // The worker reports progress under the key "progress"; a missing value shows as
                  // 0%.
                  int progress = workInfo.getProgress().getInt("progress", 0);
                  updateDownloadProgress(progress);
                }
              }
            });
  }

  /**
   * The helper is closed by try-with-resources. Any error is printed and dropped, so a failed
   * write does not change the success UI.
   */
  private void storeMediaStoreUri(
      String fileName,
      String mediaStoreUri,
      String tikTokVideoUrl,
      String videoTag,
      String tiktok_origin_cover,
      String tiktok_video_duration) {
    try (MetadataDatabaseHelper dbHelper =
        new MetadataDatabaseHelper(
            requireContext())) {
      dbHelper.addMetadata(
          fileName,
          mediaStoreUri,
          tikTokVideoUrl,
          videoTag,
          tiktok_origin_cover,
          tiktok_video_duration);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lowercases and replaces unsafe characters. For example, "..My Vid:éo" loses its leading dots,
   * ':' and 'é' become '_', the space becomes '_', runs of '_' collapse, and the result is
   * "my_vid_o". Any remaining dot also becomes '_', so the caller adds the extension afterwards.
   */
  public String sanitizeFileName(String fileName) {
    return fileName
        .replaceAll("^[.]+", "")
        .replaceAll("[\\/:*?\"<>|]", "_")
        .replaceAll("[\\x00-\\x1F]", "")
        .replaceAll("[\\p{C}]", "")
        .replaceAll("[^\\x20-\\x7E]", "_")
        .replaceAll("\\s+", "_")
        .replaceAll("_+", "_")
        .replaceAll("[.]+", "_")
        .toLowerCase();
  }

  /**
   * The public Downloads folder plus a "FenleRo" subfolder. The path is only computed here, not
   * created.
   */
  @NonNull
  private String getDownloadDirectory() {
    return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS)
            .getPath()
        + "/FenleRo";
  }

  /**
   * Sends a HEAD request on a new thread and writes the Content-Length into the button. A missing
   * length arrives as -1, which, like any IOException, including an empty or malformed link,
   * leaves the button without a size.
   */
  private void getFileSize(String fileUrl, TextView button) {
    new Thread(
            () -> {
              try {
                URL url = new URL(fileUrl);
                HttpURLConnection conn =
                    (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("HEAD");
                long fileSize = conn.getContentLengthLong();
                conn.disconnect();

                // The sheet's fragment may have left while the request ran.
                if (isAdded()) requireActivity()
                    .runOnUiThread(
                        () -> {
                          if (fileSize > 0) {
                            updateButtonText(button, formatSize(fileSize));
                          } else {
                            updateButtonText(button, "");
                          }
                        });
              } catch (IOException e) {
                e.printStackTrace();
                if (isAdded()) requireActivity()
                    .runOnUiThread(() -> updateButtonText(button, ""));
              }
            })
        .start();
  }

  /**
   * Strips any earlier " [...]" suffix before adding the new one, so repeated calls do not stack.
   * "HD [1.50 MB]" updated with "2.00 MB" becomes "HD [2.00 MB]", and an empty sizeInfo just
   * removes the suffix.
   */
  @SuppressLint("SetTextI18n")
  private void updateButtonText(TextView button, String sizeInfo) {
    String current = button.getText().toString();
    current = current.replaceAll("\\s*\\[.*?\\]", "");
    button.setText(current + (sizeInfo.isEmpty() ? "" : " [" + sizeInfo + "]"));
  }

  /**
   * Uses binary units with two decimals in an English locale. For example, 1,572,864 bytes is
   * 1,572,864 / 1,048,576 = "1.50 MB", and 512 bytes prints as "512 B".
   */
  private String formatSize(long bytes) {
    float value = (float) bytes;
    if (value >= 1_073_741_824f) {
      return String.format(Locale.ENGLISH, "%.2f", value / 1_073_741_824f)
          + " GB";
    } else if (value >= 1_048_576f) {
      return String.format(Locale.ENGLISH, "%.2f", value / 1_048_576f) + " MB";
    } else if (value >= 1024f) {
      return String.format(Locale.ENGLISH, "%.2f", value / 1024f) + " KB";
    } else {
      return String.format(Locale.ENGLISH, "%d", bytes) + " B";
    }
  }

  /**
   * Needs nestedScrollView from onCreateView. It anchors to the latest sheet's root once a sheet
   * exists, and places the bar at the top with a 100-pixel margin.
   */
  public void showSnackbarMessage(String message) {
    Snackbar snackbar = Snackbar.make(nestedScrollView, message, Snackbar.LENGTH_LONG);

    if (downloadSheetRoot == null) snackbar.setAnchorView(nestedScrollView);
    else snackbar.setAnchorView(downloadSheetRoot);

    snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE);

    View snackbarView = snackbar.getView();
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
    params.gravity = Gravity.TOP;
    params.topMargin = 100;
    snackbarView.setLayoutParams(params);

    snackbar.show();
  }

  /**
   * Registers the cancellation receiver for the "DOWNLOAD_CANCELLED" action on the host activity,
   * at most once at a time.
   */
  private void registerDownloadCancelledReceiver() {
    if (!isDownloadCancelledReceiverRegistered && isAdded()) {
      IntentFilter filter = new IntentFilter("com.fenlero.workers.DOWNLOAD_CANCELLED");

      // Specify the flag as RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED
      if (Build.VERSION.SDK_INT
          >= Build.VERSION_CODES.TIRAMISU) {
        requireActivity()
            .registerReceiver(downloadCancelledReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        requireActivity()
            .registerReceiver(downloadCancelledReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
      }

      isDownloadCancelledReceiverRegistered = true;
    }
  }

  /**
   * An IllegalArgumentException from unregistering is swallowed, and in that case the registered
   * flag stays true.
   */
  private void unregisterDownloadCancelledReceiver() {
    if (isDownloadCancelledReceiverRegistered && isAdded()) {
      try {
        requireActivity().unregisterReceiver(downloadCancelledReceiver);
        isDownloadCancelledReceiverRegistered = false;
      } catch (IllegalArgumentException ignored) {
      }
    }
  }

  /**
   * Registration starts here and ends in onPause and onDestroy.
   */
  @Override
  public void onStart() {
    super.onStart();
    registerDownloadCancelledReceiver();
  }

  @Override
  public void onResume() {
    super.onResume();
    // On API 33 and above the receiver is registered again on every resume. On older versions it
    // comes back only at the next onStart.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      registerDownloadCancelledReceiver();

    if (isAdded())
      setCurrentLanguage();
  }

  @Override
  public void onPause() {
    super.onPause();
    unregisterDownloadCancelledReceiver();
  }

  /**
   * Cancels every tracked WorkManager job and empties the view model, so downloads do not outlive
   * this fragment. The switcher sheets are dismissed only if currently showing.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    List<DownloadItem> items = viewModel.getDownloads().getValue();
    if (items != null) {
      for (DownloadItem item : items) {
        UUID workerId = item.getWorkerId();
        if (workerId != null) {
          WorkManager.getInstance(requireContext()).cancelWorkById(workerId);
        }
      }
      viewModel.clearAllDownloads();
    }

    // Clear language dialog reference
    if (languageSwitcherDialog != null && languageSwitcherDialog.isShowing()) {
      languageSwitcherDialog.dismiss();
      languageSwitcherDialog = null;
    }

    // Clear theme dialog reference
    if (themeSwitcherDialog != null && themeSwitcherDialog.isShowing()) {
      themeSwitcherDialog.dismiss();
      themeSwitcherDialog = null;
    }

    // Unregister receiver
    unregisterDownloadCancelledReceiver();
  }

  /**
   * Loads the cover with Glide, decoded to at most 800 by 800 pixels, showing the app logo while
   * loading and on error.
   */
  private void loadThumbnailImage(ImageView imageView, String url) {
    if (isAdded() && imageView != null) {
      try {
        Glide.with(requireContext())
          .load(url)
          .placeholder(R.drawable.app_logo)
          .error(R.drawable.app_logo)
          .override(800, 800)
          .downsample(DownsampleStrategy.AT_MOST)
          .into(imageView);
      } catch (Exception e) {
        Log.e("ImageLoading", "Error loading image", e);
      }
    }
  }

  /**
   * Any touch on the scroll area re-enables the download button. A press outside the URL input
   * also hides the keyboard, and returning false lets scrolling work as normal.
   */
  private void setupNestedScrollView(View view) {
    nestedScrollView = view.findViewById(R.id.nestedScrollView);
    if (nestedScrollView != null) {
      nestedScrollView.setOnTouchListener(
          (v, event) -> {
            if (!isAdded()) return false;
            if (downloadButton != null) {
              downloadButton.setEnabled(true);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
              if (!isTouchInsideView(event, urlInput)) {
                hideKeyboard(requireActivity());
              }
            }
            return false;
          });
    }
  }

  /**
   * Shows the sticky banner only for non-premium users with the config flag on, matching the check
   * that decided whether to load it.
   */
  private void updateBottomBannerVisibility() {
    if (homeBottomBannerAd != null) {
      if (!premiumIsActivated() && show_home_screen_sticky)
        homeBottomBannerAd.setVisibility(View.VISIBLE);
      else homeBottomBannerAd.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The screen's ad views and the last sheet's in-sheet ad are destroyed with the view
    // hierarchy.
    if (homeBottomBannerAd != null)
      homeBottomBannerAd.destroy();

    if (downloadSheetBannerAd != null)
      downloadSheetBannerAd.destroy();

    if (banner_medium_rectangle != null)
      banner_medium_rectangle.destroy();

  }
}
