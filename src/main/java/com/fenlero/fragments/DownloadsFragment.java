/*
 * Lists the media files kept in the app's own subfolder of the public Downloads directory,
 * filtered by tab and sorted newest first, and lets the user play, share, rename, re-download,
 * copy tags of, or delete them. DownloadsFragment owns the list and the screen state, and the
 * inner DownloadsAdapter renders that same list object, which is why reloads clear and refill it
 * in place instead of replacing it. Deleting and renaming use plain file calls up to Android 10
 * and a MediaStore consent dialog on later versions, and those results come back through two
 * ActivityResult launchers. A remote config stored in preferences decides banner, in-list and
 * interstitial ads for non-premium users, and two preference counters pace interstitials and
 * review prompts.
 */
package com.fenlero.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.fenlero.MainActivity;
import com.fenlero.R;
import com.fenlero.SubscribedActivity;
import com.fenlero.VideoPlayerActivity;
import com.fenlero.VipActivity;
import com.fenlero.database.MetadataDatabaseHelper;
import com.fenlero.firebase.FirebaseMetricsManager;
import com.fenlero.listeners.SelectionListener;
import com.fenlero.models.CustomConfigApiResponse;
import com.fenlero.utils.EncryptionUtils;
import com.fenlero.utils.InAppReview;
import com.fenlero.utils.InterstitialAdHelper;
import com.fenlero.utils.LanguageUtils;
import com.fenlero.utils.StoragePermissionManager;
import com.fenlero.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Must be hosted by MainActivity, because premiumIsActivated casts the host to it. It is also the
 * adapter's SelectionListener, so taps in selection mode come back here to refresh the delete
 * button and the selection flag.
 */
public class DownloadsFragment extends Fragment implements SelectionListener {

    /**
     * The single list shown on screen. The adapter keeps this same reference, so once the adapter
     * exists the list is only cleared and refilled, never reassigned.
     */
    private List<DownloadedItem> downloadedItems;
    private MetadataDatabaseHelper metadataDatabaseHelper;
    private RecyclerView recyclerView;
    private CustomConfigApiResponse config;
    private AdView nothingFoundBottomAd, downloadsBottomBannerAd;
    private TabLayout tabLayout;
    private MaterialButton deleteSelectedButton;
    /**
     * True while rows show checkboxes. The adapter reads and writes this field directly, and while
     * it is true a tap toggles selection instead of opening the player.
     */
    private boolean isSelectionMode = false;
    private DownloadsAdapter downloadsAdapter;
    private String filterOrder = null;
    /**
     * Index into downloadedItems that waits for the write-consent result, or -1 when no rename is
     * pending. It is reset to -1 on denial and after a rename succeeds.
     */
    public int renamePosition = -1;
    /**
     * Names whose metadata rows are dropped when the system delete dialog returns OK. It is filled
     * just before that dialog launches and set to null after every result, so each delete path
     * recreates it before adding names.
     */
    private List<String> itemsToDeleteFromMetadata = new ArrayList<>();
    /**
     * Filter used by loadDownloadedItems: All, Video (only .mp4) or Music (only .mp3).
     */
    private String currentTab = "All";
    private TextView noItemsFoundTextView;
    private FirebaseAnalytics firebaseAnalytics;
    private FirebaseMetricsManager metricsManager;
    /**
     * Shared by both banners and by every ad row. It is built only for non-premium users, so it
     * stays null while premium is active.
     */
    private AdRequest adRequest;
    private boolean show_downloads_not_found_AD = false;
    /**
     * Preference file holding the counter that paces in-app review prompts.
     */
    private static final String PREF_NAME = "DownloadCountPrefs";
    private static final String KEY_DOWNLOAD_COUNT = "downloadCount";
    /**
     * Set from config in getCustomConfig; the threshold in the next field is also copied into the
     * admob_config preferences, where shouldShowInterstitialAD reads it.
     */
    private boolean show_interstitial_ad = false;
    private int show_interstitial_ad_after = 0;
    private LinearLayout downloadsLayoutContainer, nothingFoundLayout;
    private InterstitialAdHelper interstitialAdHelper;
    /**
     * Set by shouldShowInterstitialAD and read right after that call by every delete path to
     * decide whether the interstitial shows now.
     */
    private boolean shouldShowInterstitialAdNow = false;
    private InAppReview inAppReview;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * In-list ad settings filled by initializeAdsConfig; with the default of 5, an ad row follows
     * every five files.
     */
    private boolean shouldShowDownloadsItemAds = false;
    private int showAdsAfterXItems = 5;
    /**
     * Receives the result of the MediaStore delete request, which both the multi-select and the
     * single-item delete paths launch.
     */
    private ActivityResultLauncher<IntentSenderRequest> deleteItemLauncher;
    /**
     * Receives the result of the MediaStore write request; on OK the rename dialog opens for
     * renamePosition.
     */
    ActivityResultLauncher<IntentSenderRequest> renamePermissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the view, so the list outlives view recreation and each
        // new adapter gets the same live object.
        downloadedItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation and needs the fragment attached, because it changes the host
        // activity's window flags.
        setFullscreen(true);
        setCurrentLanguage();

        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        // Metadata is keyed by file name; the adapter reads covers, durations, tags, source URLs
        // and MediaStore URIs from it.
        metadataDatabaseHelper = new MetadataDatabaseHelper(getContext());
        tabLayout = view.findViewById(R.id.filterTabs);
        deleteSelectedButton = view.findViewById(R.id.deleteSelectedButton);
        ImageView vipIconImageView = view.findViewById(R.id.vipIcon);
        vipIconImageView.setOnClickListener(v -> {
            Intent vipIntent = new Intent(getActivity(), VipActivity.class);
            Intent subscribedIntent = new Intent(getActivity(), SubscribedActivity.class);
            if (premiumIsActivated()) {
                startActivity(subscribedIntent);
            } else {
                startActivity(vipIntent);
            }
        });
        // Must run before the ad setup below. It is the only place that sets
        // show_downloads_not_found_AD and show_interstitial_ad, which otherwise stay false, and it
        // stores the interstitial threshold.
        getCustomConfig();
        nothingFoundBottomAd = view.findViewById(R.id.nothingFoundBottomAd);
        downloadsBottomBannerAd = view.findViewById(R.id.downloadsBottomBannerAd);
        if (!premiumIsActivated()) {
            adRequest = new AdRequest.Builder().build();
            // The empty-state banner loads only when config turned it on; the sticky banner needs
            // ads enabled and the sticky flag both true.
            if (show_downloads_not_found_AD) {
                nothingFoundBottomAd.loadAd(adRequest);
            }
            if (config != null && config.getAds() != null && config.getAds().isEnable_ads() && config.getAds().isShow_downloads_screen_sticky()) {
                downloadsBottomBannerAd.loadAd(adRequest);
            }
            // The helper exists only when interstitials are on. Delete paths touch it only after
            // shouldShowInterstitialAD has set shouldShowInterstitialAdNow, which in turn needs
            // show_interstitial_ad true.
            if (show_interstitial_ad) {
                interstitialAdHelper = new InterstitialAdHelper();
                InterstitialAdHelper.initialize(requireContext());
            }
        } else {
            // Premium hides both banners without ever loading them.
            nothingFoundBottomAd.setVisibility(View.GONE);
            downloadsBottomBannerAd.setVisibility(View.GONE);
        }
        downloadsLayoutContainer = view.findViewById(R.id.downloadsLayoutContainer);
        nothingFoundLayout = view.findViewById(R.id.nothingFoundLayout);
        inAppReview = new InAppReview();

        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        recyclerView = view.findViewById(R.id.downloadsItemsRecyclerView);
        noItemsFoundTextView = view.findViewById(R.id.noItemsFoundTextView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // The adapter shares downloadedItems and reports selection changes back to this fragment.
        downloadsAdapter = new DownloadsAdapter(downloadedItems, this);
        recyclerView.setAdapter(downloadsAdapter);

        // Registered in onCreateView, while the fragment is still in the CREATED state. AndroidX
        // throws if registration happens once the fragment has started.
        deleteItemLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    // OK means the system removed the files. Only then are their metadata rows
                    // dropped and the folder rescanned, which also clears the selection.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (itemsToDeleteFromMetadata != null && !itemsToDeleteFromMetadata.isEmpty()) {
                            metadataDatabaseHelper.deleteMetadata(itemsToDeleteFromMetadata.toArray(new String[0]));
                        }
                        Snackbar.make(recyclerView, R.string.deleted_successfully, Snackbar.LENGTH_SHORT).show();
                        loadDownloadedItems();
                        downloadsAdapter.notifyDataSetChanged();
                        updateDeleteButtonVisibility();
                        if (!premiumIsActivated()) {
                            // Every delete attempt, confirmed or canceled, advances the
                            // interstitial counter for non-premium users.
                            shouldShowInterstitialAD();
                            if (shouldShowInterstitialAdNow) {
                                interstitialAdHelper.showInterstitialAd(requireActivity());
                                InterstitialAdHelper.initialize(requireContext());
                            }
                        }
                    } else {
                        Snackbar.make(recyclerView, R.string.deletion_canceled_or_failed, Snackbar.LENGTH_SHORT).show();
                        // On cancel the list is not rescanned, so the checked items stay selected
                        // and the delete button keeps its count.
                        updateDeleteButtonVisibility();
                        if (!premiumIsActivated()) {
                            shouldShowInterstitialAD();
                            if (shouldShowInterstitialAdNow) {
                                interstitialAdHelper.showInterstitialAd(requireActivity());
                                InterstitialAdHelper.initialize(requireContext());
                            }
                        }
                    }
                    // This dialog has answered for the pending names, so a later one starts afresh.
                    itemsToDeleteFromMetadata = null;
                }
        );

        renamePermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // renamePosition was set by requestRenamePermission before the launch; -1
                        // means nothing is pending, so no dialog opens.
                        if (renamePosition != -1)
                            downloadsAdapter.showRenameDialog(renamePosition);
                    } else {
                        // Denied or canceled consent clears the pending rename, so a later OK from
                        // this launcher cannot open a stale dialog.
                        renamePosition = -1;
                        Snackbar.make(recyclerView, R.string.rename_permission_denied_or_canceled, Snackbar.LENGTH_SHORT).show();
                    }
                }
        );

        // Pull-to-refresh rescans the folder and then leaves selection mode, since rebuilt items
        // all start unchecked.
        swipeToRefresh.setOnRefreshListener(() -> {
            loadDownloadedItems();
            downloadsAdapter.notifyDataSetChanged();
            exitSelectionMode();
            swipeToRefresh.setRefreshing(false);
        });
        // Without storage permission the list container stays hidden and no scan is attempted.
        if (!StoragePermissionManager.checkStoragePermission(requireActivity())) {
            downloadsLayoutContainer.setVisibility(View.GONE);
        } else {
            loadDownloadedItems();
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Positions 0 to 2 map to the three filters; any other position keeps the previous
                // filter. Every tab change rescans the folder with the chosen filter.
                switch (position) {
                    case 0:
                        currentTab = "All";
                        break;
                    case 1:
                        currentTab = "Video";
                        break;
                    case 2:
                        currentTab = "Music";
                        break;
                }
                loadDownloadedItems();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The multi-select delete goes through a confirmation dialog first.
        deleteSelectedButton.setOnClickListener(v -> showDeleteDialog());
        metricsManager = new FirebaseMetricsManager(requireContext());
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());

        // Runs last. The adapter reads shouldShowDownloadsItemAds and showAdsAfterXItems each time
        // it counts, types or binds rows, so the values set here decide where ad rows go from the
        // first layout on.
        initializeAdsConfig();
        return view;
    }

    /**
     * Reapplies the saved app language; called when the view is created and on every resume.
     */
    private void setCurrentLanguage() {
        String selectedLanguage = LanguageUtils.getCurrentLanguage(requireContext());
        LanguageUtils.setAppLanguage(requireContext(), selectedLanguage, false);
    }

    @Override
    public void onItemSelected() {
        updateDeleteButtonVisibility();
        updateSelectionMode();
    }

    @Override
    public void onItemDeselected() {
        updateDeleteButtonVisibility();
        updateSelectionMode();
    }

    /**
     * Selection mode stays on only while at least one item is checked. For example, clearing the
     * last checked item turns it off, and the rebind hides every checkbox.
     */
    private void updateSelectionMode() {
        isSelectionMode = isAnyItemSelected();
        updateDeleteButtonVisibility();
        downloadsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the count on the button: three checked items format the delete_d_selected_files text
     * with 3. A count of zero hides the button.
     */
    private void updateDeleteButtonVisibility() {
        int selectedCount = getTotalSelectedItems();
        if (selectedCount > 0) {
            deleteSelectedButton.setText(String.format(getString(R.string.delete_d_selected_files), selectedCount));
            deleteSelectedButton.setVisibility(View.VISIBLE);
        } else {
            deleteSelectedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the whole list and stops at the first checked item; an empty list gives false.
     */
    public boolean isAnyItemSelected() {
        for (DownloadedItem item : downloadedItems) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private int getTotalSelectedItems() {
        int count = 0;
        for (DownloadedItem item : downloadedItems) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    private int getTotalItems() {
        return downloadedItems.size();
    }

    /**
     * Reads the stored config, decodes it with EncryptionUtils.decryptBase64 and parses it with
     * Gson; nothing changes when no config was saved. It only turns ad flags on, never off, so
     * each flag stays false unless its config entry enables it.
     */
    private void getCustomConfig() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("customConfig", Context.MODE_PRIVATE);
        String encodedCustomConfig = prefs.getString("customConfig", null);

        if (encodedCustomConfig != null) {
            String decryptedJson = EncryptionUtils.decryptBase64(encodedCustomConfig);
            Gson gson = new Gson();
            config = gson.fromJson(decryptedJson, CustomConfigApiResponse.class);

            if (config != null && config.getAds().isEnable_ads()) {
                if (config.getAds().getDownloads().isNot_found_banner()) {
                    show_downloads_not_found_AD = true;
                }
                if (config.getAds().getInterstitial_ad().isEnabled()) {
                    show_interstitial_ad = true;
                    // The threshold is saved to preferences because shouldShowInterstitialAD reads
                    // only from there, which keeps the pacing across fragment instances.
                    show_interstitial_ad_after = config.getAds().getInterstitial_ad().getAfter_x_actions();
                    SharedPreferences admobPrefs = requireActivity().getSharedPreferences("admob_config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor admobEditor = admobPrefs.edit();
                    admobEditor.putInt("show_interstitial_ad_after", show_interstitial_ad_after);
                    admobEditor.apply();
                }
            }
        }
    }

    /**
     * Counts actions in the admob_config preferences and sets shouldShowInterstitialAdNow once the
     * stored count reaches the threshold, then starts the count again at 0. With threshold 2,
     * counts 0 and 1 are raised to 1 and 2 with no ad; the next call sees 2, flags the ad and
     * resets, so an ad comes on every third action.
     */
    private void shouldShowInterstitialAD() {
        SharedPreferences admobPrefs = requireActivity().getSharedPreferences("admob_config", Context.MODE_PRIVATE);
        int showAdAfter = admobPrefs.getInt("show_interstitial_ad_after", -1);

        // -1 means no threshold was ever stored, because config never enabled interstitials. The
        // counter is left alone and the flag keeps whatever value it had.
        if (showAdAfter == -1) {
            return;
        }

        int currentActionCount = admobPrefs.getInt("interstitial_current_action_count", 0);

        if (currentActionCount >= showAdAfter) {
            // The count resets here even when premium or disabled interstitials keep the ad from
            // showing.
            if (!premiumIsActivated() && show_interstitial_ad) {
                shouldShowInterstitialAdNow = true;
            }
            SharedPreferences.Editor admobEditor = admobPrefs.edit();
            admobEditor.putInt("interstitial_current_action_count", 0);
            admobEditor.apply();
        } else {
            shouldShowInterstitialAdNow = false;
            SharedPreferences.Editor admobEditor = admobPrefs.edit();
            admobEditor.putInt("interstitial_current_action_count", currentActionCount + 1);
            admobEditor.apply();
        }
    }

    /**
     * Public refresh that rebinds rows and drops the selection without rescanning the folder;
     * callers that need new contents run loadDownloadedItems first, as a finished rename does. The
     * refresh indicator is turned on and off in the same pass.
     */
    public void dispatchRefresh() {
        swipeToRefresh.setRefreshing(true);
        downloadsAdapter.notifyDataSetChanged();
        exitSelectionMode();
        swipeToRefresh.setRefreshing(false);
        updateDeleteButtonVisibility();
    }

    /**
     * Lays content behind the status and navigation bars and makes the status bar transparent. The
     * dark theme clears the light-status-bar flag so the icons are light, and other themes set it
     * for dark icons. Passing false clears all four flags but leaves the status bar color
     * unchanged.
     */
    public void setFullscreen(boolean isFullscreen) {
        int uiOptions = requireActivity().getWindow().getDecorView().getSystemUiVisibility();
        if (isFullscreen) {
            int currentTheme = ThemeUtils.getCurrentThemeMode(requireContext());
            if (currentTheme == AppCompatDelegate.MODE_NIGHT_YES) {
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
        } else {
            uiOptions &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        if (isFullscreen) {
            requireActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Rebuilds the list from disk: it clears the list in place, scans the folder with the current
     * filter, sorts newest first and switches between the list view and the empty view. A
     * non-empty result also counts toward the review prompt.
     */
    public void loadDownloadedItems() {
        if (downloadedItems != null) {
            // Cleared rather than replaced, because the adapter holds this same list object.
            downloadedItems.clear();
        } else {
            downloadedItems = new ArrayList<>();
        }
        // The app's subfolder of the public Downloads directory, created on first use if it is
        // missing.
        File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "FenleRo");
        if (!downloadsDir.exists()) {
            if (!downloadsDir.mkdirs()) {
                Log.e("DownloadsFragment", "Failed to create FenleRo directory");
            }
        }

        // Checked again because mkdirs can fail, or a plain file may already hold that name.
        if (!downloadsDir.exists() || !downloadsDir.isDirectory()) {
            showNoItemsFound(getString(R.string.download_folder_not_found));
            return;
        }
        // Skips hidden names and .temp files. Tab matching is case-insensitive on the extension,
        // so CLIP.MP4 shows under Video, while a .mkv or .wav file appears only under All.
        File[] files = downloadsDir.listFiles((dir, name) ->
                !name.startsWith(".") &&
                        !name.endsWith(".temp") &&
                        (currentTab.equals("All") ||
                                (currentTab.equals("Video") && name.toLowerCase().endsWith(".mp4")) ||
                                (currentTab.equals("Music") && name.toLowerCase().endsWith(".mp3")))
        );

        // listFiles returns null when the folder cannot be read. Both null and empty show the
        // tab's empty message, and updateUIWithFilteredList still runs so the adapter drops the
        // rows of the cleared list.
        if (files == null || files.length == 0) {
            showNoItemsFound(getNoItemsMessage());
            updateUIWithFilteredList();
            return;
        }
        for (File file : files) {
            downloadedItems.add(new DownloadedItem(file.getName(), file.getPath()));
        }
        // Sorted by modification time, newest first: a file changed at 2000 ms comes before one
        // changed at 1000 ms. Each time was read once, when its item was built.
        Collections.sort(downloadedItems, (o1, o2) -> Long.compare(o2.getLastModified(), o1.getLastModified()));
        if (nothingFoundLayout != null) {
            nothingFoundLayout.setVisibility(View.GONE);
        }
        if (downloadsLayoutContainer != null) {
            downloadsLayoutContainer.setVisibility(View.VISIBLE);
        }
        updateUIWithFilteredList();
        // Reached only when files were found, so empty scans never count toward the review prompt.
        checkAndShowInAppReviewDialog();
    }

    /**
     * Also hides the sticky banner; updateBottomBannerVisibility keeps it hidden afterwards,
     * because the list is empty.
     */
    private void showNoItemsFound(String message) {
        noItemsFoundTextView.setText(message);
        nothingFoundLayout.setVisibility(View.VISIBLE);
        downloadsLayoutContainer.setVisibility(View.GONE);
        if (downloadsBottomBannerAd != null) {
            downloadsBottomBannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * The default branch covers All and any unknown tab value.
     */
    private String getNoItemsMessage() {
        switch (currentTab) {
            case "Video":
                return getString(R.string.no_videos_found_please_download_some_video_files);
            case "Music":
                return getString(R.string.no_audio_files_found_please_download_some_audio_files);
            default:
                return getString(R.string.nothing_found_in_downloads);
        }
    }

    /**
     * runOnUiThread runs the block at once on the main thread and posts it otherwise. Every rescan
     * passes through here, so any reload drops the current selection.
     */
    private void updateUIWithFilteredList() {
        requireActivity().runOnUiThread(() -> {
            downloadsAdapter.notifyDataSetChanged();
            exitSelectionMode();
            updateDeleteButtonVisibility();
            updateBottomBannerVisibility();
        });
    }

    private void updateBottomBannerVisibility() {
        if (downloadsBottomBannerAd != null) {
            // The sticky banner shows only for a non-premium user with a non-empty list and with
            // the config's ads and sticky flags both on; any missing part hides it.
            if (!premiumIsActivated() && downloadedItems != null && !downloadedItems.isEmpty() &&
                    config != null && config.getAds() != null && config.getAds().isEnable_ads() &&
                    config.getAds().isShow_downloads_screen_sticky()) {
                downloadsBottomBannerAd.setVisibility(View.VISIBLE);
            } else {
                downloadsBottomBannerAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Raises the stored count on each non-empty load. With the checks below, prompts fall on
     * counts 3, 13, 23 and so on: (13 - 3) % 10 is 0, while count 12 gives 9.
     */
    private void checkAndShowInAppReviewDialog() {
        requireActivity().runOnUiThread(() -> {
            int downloadCount = getDownloadCount();
            downloadCount++;
            saveDownloadCount(downloadCount);
            // ask user on the third load
            if (downloadCount == 3) {
                InAppReview.askUserForReview(requireActivity());
            }
            // then ask again every ten loads after that
            else if (downloadCount > 3) {
                if ((downloadCount - 3) % 10 == 0) {
                    InAppReview.askUserForReview(requireActivity());
                }
            }
        });
    }

    private int getDownloadCount() {
        SharedPreferences prefs = requireActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_DOWNLOAD_COUNT, 0);
    }

    /**
     * apply writes the counter in the background; the value is already visible to the next read in
     * this process.
     */
    private void saveDownloadCount(int count) {
        SharedPreferences prefs = requireActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_DOWNLOAD_COUNT, count);
        editor.apply();
    }

    /**
     * Confirmation for the multi-select delete, built on the exit_app_dialog layout with its texts
     * replaced. It cannot be canceled, so only its two buttons close it; Delete dismisses the
     * dialog first and then deletes.
     */
    private void showDeleteDialog() {
        final Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_app_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.ThreeDotsSheetAnimation;
        TextView dialogTitleText = dialog.findViewById(R.id.textTitle);
        TextView dialogContentText = dialog.findViewById(R.id.textMessage);
        AppCompatButton noButton = dialog.findViewById(R.id.cancelBtn);
        AppCompatButton yesButton = dialog.findViewById(R.id.exitBtn);

        dialogTitleText.setText(R.string.confirm_delete);
        dialogContentText.setText(R.string.are_you_sure_to_delete_selected_items);
        noButton.setText(R.string.no);
        yesButton.setText(R.string.delete);
        noButton.setOnClickListener(v -> dialog.dismiss());
        yesButton.setOnClickListener(v -> {
            dialog.dismiss();
            deleteSelectedItems();
        });
        dialog.show();
    }

    /**
     * Up to Android 10 (API 29) files are deleted directly; from Android 11 on, a MediaStore
     * delete request asks the user.
     */
    private void deleteSelectedItems() {
        List<DownloadedItem> selectedItems = getSelectedItems();
        if (selectedItems.isEmpty()) {
            Snackbar.make(recyclerView, getString(R.string.no_items_selected), Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            deleteSelectedItemsLegacy(selectedItems);
        } else {
            deleteSelectedItemsModern(selectedItems);
        }
    }

    /**
     * Copies the checked items into a new list, so a reload that refills downloadedItems does not
     * change the list a caller is looping over.
     */
    private List<DownloadedItem> getSelectedItems() {
        List<DownloadedItem> selectedItems = new ArrayList<>();
        for (DownloadedItem item : downloadedItems) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Deletes each file directly. After each success it drops that name's metadata, rescans and
     * leaves selection mode, and the loop keeps going because it walks the copied list. A failed
     * file shows an error and the loop moves on. The interstitial counter advances once per
     * deleted file, so deleting three files counts as three actions.
     */
    private void deleteSelectedItemsLegacy(List<DownloadedItem> selectedItems) {
        for (DownloadedItem item : selectedItems) {
            File file = new File(item.getPath());
            boolean isDeleted = file.delete();
            if (!isDeleted) {
                Snackbar.make(recyclerView, R.string.failed_to_delete_items, Snackbar.LENGTH_SHORT).show();
                updateDeleteButtonVisibility();
                continue;
            }
            metadataDatabaseHelper.deleteMetadata(item.getName());
            Snackbar.make(recyclerView, getString(R.string.deleted_successfully), Snackbar.LENGTH_SHORT).show();
            exitSelectionMode();
            loadDownloadedItems();
            downloadsAdapter.notifyDataSetChanged();
            updateDeleteButtonVisibility();
            if (!premiumIsActivated()) {
                shouldShowInterstitialAD();
                if (shouldShowInterstitialAdNow) {
                    interstitialAdHelper.showInterstitialAd(requireActivity());
                    InterstitialAdHelper.initialize(requireContext());
                }
            }
        }
    }

    /**
     * Collects a MediaStore URI for each selected file and launches one system delete request for
     * all of them. A name goes into itemsToDeleteFromMetadata only when its URI was found, so a
     * file MediaStore does not know is neither requested nor stripped of its metadata.
     */
    private void deleteSelectedItemsModern(List<DownloadedItem> selectedItems) {
        ContentResolver contentResolver = requireContext().getContentResolver();
        List<Uri> urisToDelete = new ArrayList<>();
        // The list is null after the previous result, so it is recreated before names are added.
        if (itemsToDeleteFromMetadata == null) {
            itemsToDeleteFromMetadata = new ArrayList<>();
        }
        for (DownloadedItem item : selectedItems) {
            File file = new File(item.getPath());

            // Requests indexing of the file by the media scanner, with an empty completion
            // callback.
            MediaScannerConnection.scanFile(requireContext(),
                    new String[]{file.getAbsolutePath()},
                    null,
                    (path, scannedUri) -> {
                    });

            Uri uri = getMediaStoreUri(file.getAbsolutePath(), contentResolver);
            if (uri != null) {
                urisToDelete.add(uri);
                itemsToDeleteFromMetadata.add(item.getName());
            }
        }

        if (!urisToDelete.isEmpty()) {
            IntentSenderRequest intentSenderRequest = null;

            // This method runs only above Android 10, so on this path the check holds and the
            // request is built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intentSenderRequest = new IntentSenderRequest.Builder(
                        MediaStore.createDeleteRequest(requireContext().getContentResolver(), urisToDelete)).build();
            }

            deleteItemLauncher.launch(intentSenderRequest);
        } else {
            // Nothing matched, so no dialog opens and the pending names are cleared here instead
            // of in the launcher callback.
            itemsToDeleteFromMetadata = null;
            Snackbar.make(recyclerView, getString(R.string.no_items_selected_or_items_not_found), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds a file's MediaStore content URI by matching its absolute path against the DATA column
     * of the video, audio or image collection chosen by extension. It returns the first match with
     * its ID appended: an .mp3 with ID 42 gives the audio external content URI ending in /42.
     * Other extensions, or no match, give null.
     */
    private Uri getMediaStoreUri(String filePath, ContentResolver contentResolver) {
        Uri uri = null;
        // Query for video files
        if (filePath.toLowerCase().endsWith(".mp4") ||
                filePath.toLowerCase().endsWith(".mkv") ||
                filePath.toLowerCase().endsWith(".3gp")) {
            String[] projection = {MediaStore.Video.Media._ID};
            String selection = MediaStore.Video.Media.DATA + "=?";
            String[] selectionArgs = {filePath};

            Cursor cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );

            // query can return null. The finally block closes the cursor even when the column
            // lookup throws.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Query for audio files
        else if (filePath.toLowerCase().endsWith(".mp3") ||
                filePath.toLowerCase().endsWith(".wav") ||
                filePath.toLowerCase().endsWith(".aac") ||
                filePath.toLowerCase().endsWith(".flac") ||
                filePath.toLowerCase().endsWith(".ogg") ||
                filePath.toLowerCase().endsWith(".wma")) {
            String[] projection = {MediaStore.Audio.Media._ID};
            String selection = MediaStore.Audio.Media.DATA + "=?";
            String[] selectionArgs = {filePath};

            Cursor cursor = contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );

            // Same lookup as the video branch, against the audio collection.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long audioId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Query for image files
        else if (filePath.toLowerCase().endsWith(".jpg") ||
                filePath.toLowerCase().endsWith(".jpeg") ||
                filePath.toLowerCase().endsWith(".png") ||
                filePath.toLowerCase().endsWith(".gif") ||
                filePath.toLowerCase().endsWith(".bmp")) {
            String[] projection = {MediaStore.Images.Media._ID};
            String selection = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = {filePath};

            Cursor cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );

            // Same lookup as the video branch, against the image collection.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return uri;
    }

    private void selectAllItems() {
        for (DownloadedItem item : downloadedItems) {
            item.setSelected(true);
        }
        isSelectionMode = true;
        downloadsAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every checkbox through the adapter and rebinds, so the checkboxes disappear and the
     * delete button hides.
     */
    public void exitSelectionMode() {
        downloadsAdapter.clearSelections();
        isSelectionMode = false;
        downloadsAdapter.notifyDataSetChanged();
        updateDeleteButtonVisibility();
    }

    private boolean premiumIsActivated() {
        // Requires the host to be MainActivity; any other host makes this cast throw.
        return ((MainActivity) requireActivity()).getPremiumStatus();
    }

    public boolean getIsSelectionMode() {
        return isSelectionMode;
    }

    /**
     * One listed file: display name, path, checkbox state and a modification time taken once when
     * built. File.lastModified gives 0 if the file is already gone at that moment.
     */
    private class DownloadedItem {
        private String name;
        private String path;
        private boolean selected;
        private long lastModified;

        public DownloadedItem(String name, String path) {
            this.name = name;
            this.path = path;
            this.selected = false;
            this.lastModified = new File(path).lastModified();
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public long getLastModified() {
            return lastModified;
        }
    }

    /**
     * Renders downloadedItems as file rows and, for non-premium users with in-list ads on, mixes
     * in ad rows. Adapter positions count ad rows while list indexes do not, so lookups by row go
     * through calculateActualPosition.
     */
    public class DownloadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DownloadedItem> downloadedItems;
        private SelectionListener selectionListener;

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_AD = 1;

        /**
         * Keeps the fragment's list by reference; the fragment's reloads show here after a notify
         * call.
         */
        public DownloadsAdapter(List<DownloadedItem> downloadedItems, SelectionListener listener) {
            this.downloadedItems = downloadedItems;
            this.selectionListener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            if (premiumIsActivated()) return TYPE_ITEM;
            // With showAdsAfterXItems = 5 each group has 6 rows, so positions 5, 11, 17 and so on
            // are ads: five files, then one ad.
            if (shouldShowDownloadsItemAds && position > 0 && ((position + 1) % (showAdsAfterXItems + 1) == 0)) {
                return TYPE_AD;
            }
            return TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_AD) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloads_fragment_ad_item, parent, false);
                return new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloads_fragment_list_layout, parent, false);
                return new ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AdViewHolder) {
                AdViewHolder adHolder = (AdViewHolder) holder;
                // Ad rows use the fragment's shared AdRequest and load again every time they are
                // bound.
                if (!premiumIsActivated() && shouldShowDownloadsItemAds) {
                    adHolder.adView.loadAd(adRequest);
                }
                return;
            }
            ViewHolder itemHolder = (ViewHolder) holder;
            // Maps the row to its file: with 5 files per ad, row 6 gives 6 - 6 / 6 = 5, the sixth
            // file.
            int actualPosition = calculateActualPosition(position);
            DownloadedItem item = downloadedItems.get(actualPosition);
            bindItemData(itemHolder, item);
            itemHolder.itemView.setOnClickListener(v -> {
                // In selection mode a tap toggles the checkbox and reports the change, which
                // rebinds through the fragment; clearing the last checked item leaves selection
                // mode. Outside selection mode the file opens in the player.
                if (isSelectionMode) {
                    item.setSelected(!item.isSelected());
                    notifyItemChanged(position);
                    if (item.isSelected()) selectionListener.onItemSelected();
                    else selectionListener.onItemDeselected();
                    if (!isAnyItemSelected()) {
                        isSelectionMode = false;
                        notifyDataSetChanged();
                    }
                } else {
                    handleItemClick(item);
                }
            });
            itemHolder.itemView.setOnLongClickListener(v -> {
                // A long press starts selection mode with only this item checked. Once selection
                // mode is on, it returns false and leaves the event unconsumed.
                if (!isSelectionMode) {
                    isSelectionMode = true;
                    clearSelections();
                    item.setSelected(true);
                    notifyItemChanged(position);
                    selectionListener.onItemSelected();
                    return true;
                }
                return false;
            });
            updateSelectionUI(itemHolder, item);
            // The row position captured at bind time goes to showBottomSheet, which turns it into
            // a list index.
            itemHolder.threeDotsMenuBtn.setOnClickListener(v -> {
                if (position != RecyclerView.NO_POSITION) {
                    showBottomSheet(position);
                }
            });
        }

        private void bindItemData(ViewHolder holder, DownloadedItem item) {
            holder.mediaTitle.setText(item.getName());
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.app_logo)
                    .error(R.drawable.app_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Paths ending in mp3 take their cover URL from metadata, or the app logo when none is
            // stored; other files hand their path straight to Glide. The logo is also the
            // placeholder and the error image.
            if (item.getPath().endsWith("mp3")) {
                String thumbnail = metadataDatabaseHelper.getTikTokOriginCover(item.getName());
                if (thumbnail != null) {
                    Glide.with(requireContext())
                            .load(thumbnail)
                            .apply(requestOptions)
                            .into(holder.mediaThumbnail);
                } else {
                    Glide.with(requireContext())
                            .load(R.drawable.app_logo)
                            .apply(requestOptions)
                            .into(holder.mediaThumbnail);
                }
            } else {
                Glide.with(requireContext())
                        .load(item.getPath())
                        .apply(requestOptions)
                        .into(holder.mediaThumbnail);
            }
            updateMediaIcon(holder, item);
            updateDurationInfo(holder, item);
        }

        /**
         * Audio extensions are matched on the lower-cased name with no leading dot. Anything else,
         * images included, keeps the video icon.
         */
        private void updateMediaIcon(ViewHolder holder, DownloadedItem item) {
            int iconResId = R.drawable.video_icon;
            String[] audioExtensions = {"mp3", "wav", "aac", "flac", "ogg", "wma"};
            for (String extension : audioExtensions) {
                if (item.getName().toLowerCase().endsWith(extension)) {
                    iconResId = R.drawable.music_icon;
                    break;
                }
            }
            if (holder.mediaIcon != null) {
                holder.mediaIcon.setImageResource(iconResId);
            }
        }

        private void updateDurationInfo(ViewHolder holder, DownloadedItem item) {
            // String.valueOf turns a null result into the text null, so that text is tested
            // alongside empty and zero durations. Any of these hides both the duration and its
            // separator.
            String duration = String.valueOf(metadataDatabaseHelper.getTikTokVideoDuration(item.getName()));
            if (TextUtils.isEmpty(duration) || duration.trim().equals("null") || duration.trim().isEmpty()
                    || duration.equals("00:00") || duration.equals("00:00:00")) {
                holder.textSeparatorAfterMediaIcon.setVisibility(View.GONE);
                holder.mediaDuration.setVisibility(View.GONE);
            } else {
                holder.textSeparatorAfterMediaIcon.setVisibility(View.VISIBLE);
                holder.mediaDuration.setText(duration);
                holder.mediaDuration.setVisibility(View.VISIBLE);
            }
        }

        private void updateSelectionUI(ViewHolder holder, DownloadedItem item) {
            // The indicator is hidden outside selection mode whatever the item's state; inside it,
            // the image follows the checkbox.
            holder.selectionIndicator.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
            if (isSelectionMode) {
                holder.selectionIndicator.setImageResource(item.isSelected() ? R.drawable.selected_square : R.drawable.un_selected_square);
            }
        }

        /**
         * Opens the player with this file plus the paths of every listed file, audio included, in
         * list order, and counts a play. A file removed outside the app shows a not-found message
         * instead.
         */
        private void handleItemClick(DownloadedItem item) {
            String filePath = item.getPath();
            if (new File(filePath).exists()) {
                Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                intent.putExtra("mediaUri", filePath);
                intent.putExtra("mediaTitle", item.getName());
                intent.putStringArrayListExtra("mediaList", getAllVideoPaths());
                startActivity(intent);
                metricsManager.incrementPlays();
            } else {
                Snackbar.make(recyclerView, getString(R.string.media_not_found), Snackbar.LENGTH_SHORT).show();
            }
        }

        /**
         * Each group of showAdsAfterXItems + 1 rows holds one ad, so the number of ads above a row
         * is position / (showAdsAfterXItems + 1). For example, row 12 with 5 files per ad gives 12
         * - 2 = 10.
         */
        private int calculateActualPosition(int position) {
            if (premiumIsActivated() || !shouldShowDownloadsItemAds) return position;
            int adsShown = position / (showAdsAfterXItems + 1);
            return position - adsShown;
        }

        private int calculateVisualPosition(int actualPosition) {
            if (premiumIsActivated() || !shouldShowDownloadsItemAds) return actualPosition;
            int adsShown = actualPosition / showAdsAfterXItems;
            return actualPosition + adsShown;
        }

        private ArrayList<String> getAllVideoPaths() {
            ArrayList<String> paths = new ArrayList<>();
            for (DownloadedItem item : downloadedItems) {
                paths.add(item.getPath());
            }
            return paths;
        }

        private boolean isAllItemsSelected() {
            for (DownloadedItem item : downloadedItems) {
                if (!item.isSelected()) return false;
            }
            return true;
        }

        private boolean isAnyItemSelected() {
            for (DownloadedItem item : downloadedItems) {
                if (item.isSelected()) return true;
            }
            return false;
        }

        /**
         * Adds one ad per full group of files. For example, 10 files with 5 per ad give 12 rows
         * with ads at positions 5 and 11, while 4 files give 4 rows and no ad.
         */
        @Override
        public int getItemCount() {
            if (premiumIsActivated() || !shouldShowDownloadsItemAds) {
                return downloadedItems.size();
            }
            return downloadedItems.size() + downloadedItems.size() / showAdsAfterXItems;
        }

        /**
         * Holds the AdView of an ad row; onDestroyView destroys the ones still attached to the
         * list.
         */
        private class AdViewHolder extends RecyclerView.ViewHolder {
            AdView adView;

            AdViewHolder(@NonNull View itemView) {
                super(itemView);
                adView = itemView.findViewById(R.id.adView);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mediaThumbnail, mediaIcon, selectionIndicator, threeDotsMenuBtn;
            TextView mediaTitle, textSeparatorAfterMediaIcon, mediaDuration;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mediaThumbnail = itemView.findViewById(R.id.mediaThumbnail);
                mediaTitle = itemView.findViewById(R.id.videoTitle);
                mediaDuration = itemView.findViewById(R.id.mediaDuration);
                textSeparatorAfterMediaIcon = itemView.findViewById(R.id.textSeparatorAfterMediaIcon);
                selectionIndicator = itemView.findViewById(R.id.selectionIndicator);
                mediaIcon = itemView.findViewById(R.id.mediaIcon);
                threeDotsMenuBtn = itemView.findViewById(R.id.threeDotsMenuBtn);
            }
        }

        /**
         * Clears every checkbox without rebinding; callers notify the adapter themselves.
         */
        private void clearSelections() {
            for (DownloadedItem item : downloadedItems) item.setSelected(false);
        }

        /**
         * Opens the per-file menu for a row after turning its position into a list index; an index
         * outside the list shows an error and opens nothing.
         */
        private void showBottomSheet(int position) {
            int actualPosition = calculateActualPosition(position);
            if (actualPosition < 0 || actualPosition >= downloadedItems.size()) {
                Snackbar.make(recyclerView, getString(R.string.invalid_item_position), Snackbar.LENGTH_SHORT).show();
                return;
            }
            Dialog threeDotsBottomSheetDialog = new Dialog(requireContext());
            threeDotsBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            threeDotsBottomSheetDialog.setContentView(R.layout.downloads_item_three_dots_bottom_sheet);
            threeDotsBottomSheetDialog.setCancelable(true);
            threeDotsBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            threeDotsBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            threeDotsBottomSheetDialog.getWindow().getAttributes().windowAnimations = R.style.ThreeDotsSheetAnimation;
            threeDotsBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView dismiss_dialog_btn = threeDotsBottomSheetDialog.findViewById(R.id.dismissDialogBtn);
            LinearLayout playLayout = threeDotsBottomSheetDialog.findViewById(R.id.playLayout);
            LinearLayout reDownloadLayout = threeDotsBottomSheetDialog.findViewById(R.id.reDownloadLayout);
            LinearLayout copyTagsLayout = threeDotsBottomSheetDialog.findViewById(R.id.copyTagsLayout);
            LinearLayout renameLayout = threeDotsBottomSheetDialog.findViewById(R.id.renameLayout);
            LinearLayout setShareLayout = threeDotsBottomSheetDialog.findViewById(R.id.setShareLayout);
            LinearLayout setDeleteLayout = threeDotsBottomSheetDialog.findViewById(R.id.setDeleteLayout);

            dismiss_dialog_btn.setOnClickListener(v -> threeDotsBottomSheetDialog.dismiss());

            // Every menu action below works on this list index, not on the row position.
            DownloadedItem item = downloadedItems.get(actualPosition);
            playLayout.setOnClickListener(v -> {
                String videoPath = getVideoPath(actualPosition);
                if (videoPath != null) {
                    Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                    intent.putExtra("mediaUri", videoPath);
                    intent.putExtra("mediaTitle", item.getName());
                    startActivity(intent);
                    threeDotsBottomSheetDialog.dismiss();
                    metricsManager.incrementPlays();
                } else {
                    Snackbar.make(recyclerView, getString(R.string.media_not_found), Snackbar.LENGTH_SHORT).show();
                }
            });

            String videoTitle = item.getName();

            // The re-download and copy-tags entries appear only when the metadata holds a
            // non-empty URL or tag text for this name.
            String redownload_url = getTikTokVideoUrl(videoTitle);
            String videoTags = getVideoTags(videoTitle);

            if (videoTags != null && !videoTags.isEmpty()) {
                copyTagsLayout.setVisibility(View.VISIBLE);
                copyTagsLayout.setOnClickListener(v -> {
                    copyToClipboard(videoTags);
                    threeDotsBottomSheetDialog.dismiss();
                });
            } else {
                copyTagsLayout.setVisibility(View.GONE);
            }
            if (redownload_url != null && !redownload_url.isEmpty()) {
                reDownloadLayout.setVisibility(View.VISIBLE);
                reDownloadLayout.setOnClickListener(v -> {
                    handleReDownload(redownload_url);
                    threeDotsBottomSheetDialog.dismiss();
                });
            } else {
                reDownloadLayout.setVisibility(View.GONE);
            }
            // Rename is hidden when no MediaStore URI is stored, because requestRenamePermission
            // parses that URI for the write request.
            String mediaStoreUri = metadataDatabaseHelper.getMediaStoreUri(item.getName());
            if (mediaStoreUri == null || mediaStoreUri.isEmpty()) {
                renameLayout.setVisibility(View.GONE);
            }

            renameLayout.setOnClickListener(v -> {
                requestRenamePermission(actualPosition);
                threeDotsBottomSheetDialog.dismiss();
            });

            setShareLayout.setOnClickListener(v -> {
                shareItemByPosition(actualPosition);
                threeDotsBottomSheetDialog.dismiss();
            });
            setDeleteLayout.setOnClickListener(v -> {
                showDeleteDialog(downloadedItems.get(actualPosition));
                threeDotsBottomSheetDialog.dismiss();
            });
            threeDotsBottomSheetDialog.show();
        }

        /**
         * Records the index in renamePosition. On Android 11 and later it asks for write consent
         * on the stored MediaStore URI, and the launcher opens the dialog on OK; earlier versions
         * open the dialog directly.
         */
        private void requestRenamePermission(int position) {
            DownloadedItem item = downloadedItems.get(position);
            Uri fileUri = Uri.parse(metadataDatabaseHelper.getMediaStoreUri(item.getName()));
            renamePosition = position;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                IntentSenderRequest intentSenderRequest = new IntentSenderRequest.Builder(
                        MediaStore.createWriteRequest(requireContext().getContentResolver(), Collections.singletonList(fileUri))).build();
                renamePermissionLauncher.launch(intentSenderRequest);
            } else {
                showRenameDialog(position);
            }
        }

        /**
         * Takes the list index that the menu resolved, so ad rows are not subtracted twice.
         */
        private String getVideoPath(int actualPosition) {
            if (actualPosition >= 0 && actualPosition < downloadedItems.size()) {
                File file = new File(downloadedItems.get(actualPosition).getPath());
                // A missing file shows its path in a message and returns null, and the caller then
                // shows its own not-found message too.
                if (file.exists()) {
                    return file.getPath();
                } else {
                    Snackbar.make(recyclerView, getString(R.string.file_not_found) + file.getPath(), Snackbar.LENGTH_SHORT).show();
                }
            }
            return null;
        }

        /**
         * Looks up the stored source URL for a file name with a new helper. It returns null when
         * the URL is missing or empty, or when the lookup throws.
         */
        private String getTikTokVideoUrl(String fileName) {
            try {
                MetadataDatabaseHelper dbHelper = new MetadataDatabaseHelper(getContext());
                String url = dbHelper.getTikTokVideoUrl(fileName);
                if (url != null && !url.isEmpty()) {
                    return url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same pattern for the stored tag text: null when missing, empty or when the lookup
         * throws.
         */
        private String getVideoTags(String fileName) {
            try {
                MetadataDatabaseHelper dbHelper = new MetadataDatabaseHelper(getContext());
                String desc = dbHelper.getVideoTags(fileName);
                if (desc != null && !desc.isEmpty()) {
                    return desc;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Hands the URL to MainActivity.setNewSharedURL; an empty URL shows an error instead.
         */
        private void handleReDownload(String tikTokVideoUrl) {
            if (tikTokVideoUrl != null && !tikTokVideoUrl.isEmpty()) {
                ((MainActivity) requireActivity()).setNewSharedURL(tikTokVideoUrl);
            } else {
                Snackbar.make(recyclerView, getString(R.string.video_url_not_found), Snackbar.LENGTH_SHORT).show();
            }
        }

        /**
         * Copies the trimmed text as an unlabeled plain-text clip and confirms on the activity's
         * content view.
         */
        private void copyToClipboard(String text) {
            if (text != null) {
                ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, text.trim());
                clipboard.setPrimaryClip(clip);
                Snackbar.make(requireActivity().getWindow().getDecorView().findViewById(android.R.id.content),
                        getString(R.string.description_copied_successfully), Snackbar.LENGTH_SHORT).show();
            }
        }

        /**
         * Single-item delete from the menu: the same dialog as the multi-select one with a
         * singular message, choosing a path by Android version as deleteSelectedItems does.
         */
        private void showDeleteDialog(DownloadedItem itemToDelete) {
            final Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.exit_app_dialog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.ThreeDotsSheetAnimation;
            TextView dialogTitleText = dialog.findViewById(R.id.textTitle);
            TextView dialogContentText = dialog.findViewById(R.id.textMessage);
            AppCompatButton noButton = dialog.findViewById(R.id.cancelBtn);
            AppCompatButton yesButton = dialog.findViewById(R.id.exitBtn);

            dialogTitleText.setText(getString(R.string.confirm_delete));
            dialogContentText.setText(R.string.are_you_sure_to_delete_this_item);
            noButton.setText(getString(R.string.no));
            yesButton.setText(getString(R.string.delete));
            noButton.setOnClickListener(v -> dialog.dismiss());
            yesButton.setOnClickListener(v -> {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    deleteItemLegacy(itemToDelete);
                } else {
                    deleteItemModern(itemToDelete);
                }
            });
            dialog.show();
        }

        private void shareItemByPosition(int position) {
            DownloadedItem item = downloadedItems.get(position);
            File file = new File(item.getPath());
            Uri fileUri = FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().getPackageName() + ".provider",
                    file
            );
            String mime_type = "*/*";
            if (item.getName().toLowerCase().endsWith(".mp4") || item.getName().toLowerCase().endsWith(".mkv") || item.getName().toLowerCase().endsWith(".3gp")) {
                mime_type = "video/*";
            } else if (item.getName().toLowerCase().endsWith(".mp3") || item.getName().toLowerCase().endsWith(".wav") || item.getName().toLowerCase().endsWith(".aac") ||
                    item.getName().toLowerCase().endsWith(".flac") || item.getName().toLowerCase().endsWith(".ogg") || item.getName().toLowerCase().endsWith(".wma")) {
                mime_type = "audio/*";
            } else if (item.getName().toLowerCase().endsWith(".jpg") || item.getName().toLowerCase().endsWith(".jpeg") || item.getName().toLowerCase().endsWith(".png") ||
                    item.getName().toLowerCase().endsWith(".gif") || item.getName().toLowerCase().endsWith(".bmp")) {
                mime_type = "image/*";
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mime_type);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_file)));
            metricsManager.incrementShares();
        }

        /**
         * Fills in the name without its extension and keeps that extension: clip.final.mp4 shows
         * clip.final, and the new name gets .mp4 added back.
         */
        public void showRenameDialog(int position) {
            Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_rename);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.ThreeDotsSheetAnimation;
            DownloadedItem item = downloadedItems.get(position);

            TextInputLayout renameFieldLayout = dialog.findViewById(R.id.renameFieldLayout);
            TextInputEditText renameText = dialog.findViewById(R.id.renameAreaText);
            AppCompatButton cancelBtn = dialog.findViewById(R.id.cancelBtn);
            AppCompatButton renameBtn = dialog.findViewById(R.id.renameBtn);
            String currentExtension = getFileExtension(item.getName());
            renameText.setText(removeFileExtension(item.getName()));
            renameText.setSelection(renameText.getText().length());
            renameText.requestFocus();
            cancelBtn.setOnClickListener(v -> dialog.dismiss());
            renameBtn.setOnClickListener(v -> {
                String newFileName = renameText.getText().toString().trim();
                if (newFileName.isEmpty()) {
                    renameFieldLayout.setError(getString(R.string.please_enter_a_new_name));
                    return;
                }
                String updatedFileName = newFileName + currentExtension;
                // Letters, digits, underscore, hyphen, dot, space and # only, checked on the full
                // name: my clip.mp4 passes, while clip! fails.
                if (!updatedFileName.matches("[a-zA-Z0-9_\\-\\. #]+")) {
                    renameFieldLayout.setError(getString(R.string.only_letters_numbers_spaces_and_are_allowed));
                    return;
                }
                // The 200-character limit includes the kept extension.
                if (updatedFileName.length() > 200) {
                    renameFieldLayout.setError(getString(R.string.maximum_length_is_200_characters));
                    return;
                }
                // The item is read again when the user confirms, and the file is renamed within
                // its own folder.
                DownloadedItem currentItem = downloadedItems.get(position);

                File currentFile = new File(currentItem.getPath());
                File newFile = new File(currentFile.getParentFile(), updatedFileName);

                // An existing name is refused, so renameTo never overwrites another file.
                if (newFile.exists()) {
                    renameFieldLayout.setError(getString(R.string.a_file_with_this_name_already_exists));
                    return;
                }
                boolean renamed = currentFile.renameTo(newFile);
                if (renamed) {
                    // On success the metadata row follows the new name, the folder is rescanned
                    // and the pending rename cleared. A failed renameTo keeps the dialog open with
                    // an error.
                    metadataDatabaseHelper.updateFileNameAfterRename(item.getName(), updatedFileName);
                    loadDownloadedItems();
                    notifyDataSetChanged();
                    dispatchRefresh();
                    renamePosition = -1;
                    dialog.dismiss();
                    Snackbar.make(recyclerView, R.string.file_was_successfully_renamed, Snackbar.LENGTH_SHORT).show();
                } else {
                    renameFieldLayout.setError(getString(R.string.failed_to_rename_the_file));
                }
            });
            dialog.show();
        }

        /**
         * Cuts at the last dot; a name with no dot comes back whole.
         */
        private String removeFileExtension(String fileName) {
            if (fileName != null && fileName.lastIndexOf(".") != -1) {
                return fileName.substring(0, fileName.lastIndexOf("."));
            }
            return fileName;
        }

        /**
         * Returns the part from the last dot on, dot included, or an empty string when there is no
         * dot.
         */
        private String getFileExtension(String currentText) {
            if (currentText != null && currentText.lastIndexOf(".") != -1) {
                return currentText.substring(currentText.lastIndexOf("."));
            }
            return "";
        }

        /**
         * Deletes the file directly, then its metadata by name, and rescans. A failed delete stops
         * with an error and leaves the metadata and the list untouched, and a successful one
         * counts as one interstitial action.
         */
        private void deleteItemLegacy(DownloadedItem itemToDelete) {
            File file = new File(itemToDelete.getPath());
            boolean isDeleted = file.delete();
            if (!isDeleted) {
                Snackbar.make(recyclerView, R.string.failed_to_delete_item, Snackbar.LENGTH_SHORT).show();
                return;
            }
            metadataDatabaseHelper.deleteMetadata(itemToDelete.getName());
            Snackbar.make(recyclerView, getString(R.string.deleted_successfully), Snackbar.LENGTH_SHORT).show();
            downloadedItems.remove(itemToDelete);
            exitSelectionMode();
            loadDownloadedItems();
            downloadsAdapter.notifyDataSetChanged();
            if (!premiumIsActivated()) {
                shouldShowInterstitialAD();
                if (shouldShowInterstitialAdNow) {
                    interstitialAdHelper.showInterstitialAd(requireActivity());
                    InterstitialAdHelper.initialize(requireContext());
                }
            }
        }
        /**
         * Uses the latest MediaStore URI stored for the name and launches the system delete
         * request; the metadata is removed only in deleteItemLauncher's OK branch. Without a
         * stored URI nothing is requested and the pending names are cleared.
         */
        private void deleteItemModern(DownloadedItem itemToDelete) {
            ContentResolver contentResolver = requireContext().getContentResolver();
            String mediaStoreUri = metadataDatabaseHelper.getLatestMediaStoreUri(itemToDelete.getName());
            if (mediaStoreUri != null) {
                Uri fileUri = Uri.parse(mediaStoreUri);
                if (itemsToDeleteFromMetadata == null) {
                    itemsToDeleteFromMetadata = new ArrayList<>();
                }
                itemsToDeleteFromMetadata.add(itemToDelete.getName());
                IntentSenderRequest intentSenderRequest = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, Collections.singletonList(fileUri));
                    intentSenderRequest = new IntentSenderRequest.Builder(pendingIntent).build();
                    deleteItemLauncher.launch(intentSenderRequest);
                }
            } else {
                itemsToDeleteFromMetadata = null;
                Snackbar.make(recyclerView, R.string.item_not_found, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the stored config again and takes the in-list ad settings from the first entry of
     * downloads_items only. For non-premium users with in-list ads on, it rebuilds adRequest.
     */
    private void initializeAdsConfig() {
        SharedPreferences prefs = requireActivity().getSharedPreferences("customConfig", Context.MODE_PRIVATE);
        String encodedCustomConfig = prefs.getString("customConfig", null);

        if (encodedCustomConfig != null) {
            String decryptedJson = EncryptionUtils.decryptBase64(encodedCustomConfig);
            Gson gson = new Gson();
            config = gson.fromJson(decryptedJson, CustomConfigApiResponse.class);

            if (config != null && config.getAds() != null && config.getAds().getDownloads() != null && config.getAds().getDownloads().getDownloads_items() != null &&
                    config.getAds().getDownloads().getDownloads_items().length > 0) {
                CustomConfigApiResponse.Ads.Downloads.DownloadItem downloadItem = config.getAds().getDownloads().getDownloads_items()[0];
                shouldShowDownloadsItemAds = downloadItem.isShould_show();
                showAdsAfterXItems = downloadItem.getShow_after_x();
            }
        }
        if (!premiumIsActivated()) {
            if (shouldShowDownloadsItemAds) {
                adRequest = new AdRequest.Builder().build();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (nothingFoundBottomAd != null) {
            nothingFoundBottomAd.destroy();
        }
        if (downloadsBottomBannerAd != null) {
            downloadsBottomBannerAd.destroy();
        }
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                AdView adView = child.findViewById(R.id.adView);
                if (adView != null) {
                    adView.destroy();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setCurrentLanguage();
    }
}
