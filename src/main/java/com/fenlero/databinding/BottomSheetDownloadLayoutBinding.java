/*
 * Holds typed references to the views of the download bottom-sheet layout, whose root is a
 * NestedScrollView. The inflate methods build the view tree from the layout resource and pass its
 * root to bind. bind looks up each required child by id, stops at the first one that is absent and
 * throws. Otherwise it hands every view to the private constructor. The object never changes after
 * that: each public field keeps the view found at bind time, and getRoot returns the root.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.fenlero.R;

/**
 * Instances come only from bind, so every field below is non-null on any built object, and callers
 * read the public fields directly instead of calling findViewById.
 */
public final class BottomSheetDownloadLayoutBinding implements ViewBinding {
  /**
   * The root passed to bind, kept as the type that the cast in bind requires; getRoot returns it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout advertisementArea;

  @NonNull
  public final LinearLayout advertisementAreaBottom;

  @NonNull
  public final TextView authorNickname;

  @NonNull
  public final TextView conversionProgressText;

  @NonNull
  public final AppCompatButton convertToVideoContainer;

  @NonNull
  public final ImageView copyTitleButton;

  @NonNull
  public final TextView downloadPercentText;

  @NonNull
  public final LinearLayout downloadPercentageContainer;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final LinearLayout downloadSheetAdContainer;

  @NonNull
  public final AdView downloadSheetBannerAd;

  /**
   * Same object as rootView: bind takes it from the root itself rather than searching for it among
   * the children.
   */
  @NonNull
  public final NestedScrollView downloadSheetRoot;

  @NonNull
  public final TextView hdPlayURL;

  @NonNull
  public final LinearLayout hdPlayURLContainer;

  @NonNull
  public final TextView musicURL;

  @NonNull
  public final LinearLayout musicURLContainer;

  @NonNull
  public final ImageView originCover;

  @NonNull
  public final AppCompatButton playURL;

  @NonNull
  public final FrameLayout playURLContainer;

  /**
   * Found under the resource id smart_banner, so the field name and the id differ;
   * smartBannerBottom likewise uses smart_bannerBottom.
   */
  @NonNull
  public final AdView smartBanner;

  @NonNull
  public final AdView smartBannerBottom;

  @NonNull
  public final TextView videoTitle;

  @NonNull
  public final LinearLayout videoTitleContainer;

  @NonNull
  public final AppCompatButton wmPlayURL;

  /**
   * Only assigns, since all lookup and checking happen in bind. bind passes the arguments in this
   * exact order, so adding a view means changing both this parameter list and that call together.
   */
  private BottomSheetDownloadLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout advertisementArea, @NonNull LinearLayout advertisementAreaBottom,
      @NonNull TextView authorNickname, @NonNull TextView conversionProgressText,
      @NonNull AppCompatButton convertToVideoContainer, @NonNull ImageView copyTitleButton,
      @NonNull TextView downloadPercentText, @NonNull LinearLayout downloadPercentageContainer,
      @NonNull ProgressBar downloadProgressBar, @NonNull LinearLayout downloadSheetAdContainer,
      @NonNull AdView downloadSheetBannerAd, @NonNull NestedScrollView downloadSheetRoot,
      @NonNull TextView hdPlayURL, @NonNull LinearLayout hdPlayURLContainer,
      @NonNull TextView musicURL, @NonNull LinearLayout musicURLContainer,
      @NonNull ImageView originCover, @NonNull AppCompatButton playURL,
      @NonNull FrameLayout playURLContainer, @NonNull AdView smartBanner,
      @NonNull AdView smartBannerBottom, @NonNull TextView videoTitle,
      @NonNull LinearLayout videoTitleContainer, @NonNull AppCompatButton wmPlayURL) {
    this.rootView = rootView;
    this.advertisementArea = advertisementArea;
    this.advertisementAreaBottom = advertisementAreaBottom;
    this.authorNickname = authorNickname;
    this.conversionProgressText = conversionProgressText;
    this.convertToVideoContainer = convertToVideoContainer;
    this.copyTitleButton = copyTitleButton;
    this.downloadPercentText = downloadPercentText;
    this.downloadPercentageContainer = downloadPercentageContainer;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadSheetAdContainer = downloadSheetAdContainer;
    this.downloadSheetBannerAd = downloadSheetBannerAd;
    this.downloadSheetRoot = downloadSheetRoot;
    this.hdPlayURL = hdPlayURL;
    this.hdPlayURLContainer = hdPlayURLContainer;
    this.musicURL = musicURL;
    this.musicURLContainer = musicURLContainer;
    this.originCover = originCover;
    this.playURL = playURL;
    this.playURLContainer = playURLContainer;
    this.smartBanner = smartBanner;
    this.smartBannerBottom = smartBannerBottom;
    this.videoTitle = videoTitle;
    this.videoTitleContainer = videoTitleContainer;
    this.wmPlayURL = wmPlayURL;
  }

  /**
   * Returns the exact root that bind received, typed as NestedScrollView so callers need no cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout params declared on the root in the XML are not applied;
   * use the three-argument form when the root will go into a container.
   */
  @NonNull
  public static BottomSheetDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDownloadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies layout params.
    // Attaching is done by hand below so that bind always receives the layout root rather than the
    // parent, which the inflater would return if asked to attach.
    View root = inflater.inflate(R.layout.bottom_sheet_download_layout, parent, false);
    // With attachToParent true, a null parent throws NullPointerException at addView, so that
    // combination needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes a view already inflated from bottom_sheet_download_layout. If rootView is not a
   * NestedScrollView, the cast of the root throws ClassCastException as soon as the first eleven
   * lookups succeed.
   */
  @NonNull
  public static BottomSheetDownloadLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup, so when a break leaves this block it still names the
    // view that failed. Reaching the end of the block means none failed, and the method returns
    // from inside it.
    missingId: {
      id = R.id.advertisementArea;
      // findChildViewById searches only the children of rootView and their subtrees, and returns
      // null when none carries the id. A view with that id but another class throws
      // ClassCastException on this assignment rather than breaking out.
      LinearLayout advertisementArea = ViewBindings.findChildViewById(rootView, id);
      if (advertisementArea == null) {
        break missingId;
      }

      id = R.id.advertisementAreaBottom;
      LinearLayout advertisementAreaBottom = ViewBindings.findChildViewById(rootView, id);
      if (advertisementAreaBottom == null) {
        break missingId;
      }

      id = R.id.authorNickname;
      TextView authorNickname = ViewBindings.findChildViewById(rootView, id);
      if (authorNickname == null) {
        break missingId;
      }

      id = R.id.conversionProgressText;
      TextView conversionProgressText = ViewBindings.findChildViewById(rootView, id);
      if (conversionProgressText == null) {
        break missingId;
      }

      id = R.id.convertToVideoContainer;
      AppCompatButton convertToVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (convertToVideoContainer == null) {
        break missingId;
      }

      id = R.id.copyTitleButton;
      ImageView copyTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (copyTitleButton == null) {
        break missingId;
      }

      id = R.id.downloadPercentText;
      TextView downloadPercentText = ViewBindings.findChildViewById(rootView, id);
      if (downloadPercentText == null) {
        break missingId;
      }

      id = R.id.downloadPercentageContainer;
      LinearLayout downloadPercentageContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadPercentageContainer == null) {
        break missingId;
      }

      id = R.id.downloadProgressBar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.downloadSheetAdContainer;
      LinearLayout downloadSheetAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadSheetAdContainer == null) {
        break missingId;
      }

      id = R.id.downloadSheetBannerAd;
      AdView downloadSheetBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (downloadSheetBannerAd == null) {
        break missingId;
      }

      // No lookup or null check here: the field is bound to the root itself, which
      // findChildViewById would not find because it searches only below the root.
      NestedScrollView downloadSheetRoot = (NestedScrollView) rootView;

      id = R.id.hdPlayURL;
      TextView hdPlayURL = ViewBindings.findChildViewById(rootView, id);
      if (hdPlayURL == null) {
        break missingId;
      }

      id = R.id.hdPlayURLContainer;
      LinearLayout hdPlayURLContainer = ViewBindings.findChildViewById(rootView, id);
      if (hdPlayURLContainer == null) {
        break missingId;
      }

      id = R.id.musicURL;
      TextView musicURL = ViewBindings.findChildViewById(rootView, id);
      if (musicURL == null) {
        break missingId;
      }

      id = R.id.musicURLContainer;
      LinearLayout musicURLContainer = ViewBindings.findChildViewById(rootView, id);
      if (musicURLContainer == null) {
        break missingId;
      }

      id = R.id.originCover;
      ImageView originCover = ViewBindings.findChildViewById(rootView, id);
      if (originCover == null) {
        break missingId;
      }

      id = R.id.playURL;
      AppCompatButton playURL = ViewBindings.findChildViewById(rootView, id);
      if (playURL == null) {
        break missingId;
      }

      id = R.id.playURLContainer;
      FrameLayout playURLContainer = ViewBindings.findChildViewById(rootView, id);
      if (playURLContainer == null) {
        break missingId;
      }

      id = R.id.smart_banner;
      AdView smartBanner = ViewBindings.findChildViewById(rootView, id);
      if (smartBanner == null) {
        break missingId;
      }

      id = R.id.smart_bannerBottom;
      AdView smartBannerBottom = ViewBindings.findChildViewById(rootView, id);
      if (smartBannerBottom == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      id = R.id.videoTitleContainer;
      LinearLayout videoTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoTitleContainer == null) {
        break missingId;
      }

      id = R.id.wmPlayURL;
      AppCompatButton wmPlayURL = ViewBindings.findChildViewById(rootView, id);
      if (wmPlayURL == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null; rootView is passed twice,
      // once as the root and once as downloadSheetRoot.
      return new BottomSheetDownloadLayoutBinding((NestedScrollView) rootView, advertisementArea,
          advertisementAreaBottom, authorNickname, conversionProgressText, convertToVideoContainer,
          copyTitleButton, downloadPercentText, downloadPercentageContainer, downloadProgressBar,
          downloadSheetAdContainer, downloadSheetBannerAd, downloadSheetRoot, hdPlayURL,
          hdPlayURLContainer, musicURL, musicURLContainer, originCover, playURL, playURLContainer,
          smartBanner, smartBannerBottom, videoTitle, videoTitleContainer, wmPlayURL);
    }
    // Turns the failed id into its full resource name. For example, if every view before
    // authorNickname is found but that one is absent, id holds R.id.authorNickname and the name
    // has the form package:id/authorNickname.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException with the name appended, so a layout that
    // drops or renames a required view fails here at bind time rather than later at a field
    // access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
