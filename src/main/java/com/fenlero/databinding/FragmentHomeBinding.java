/*
 * Binds the fragment_home layout, turning sixteen child views into public final fields next to the
 * RelativeLayout root. These include a URL input with its error text, paste and download buttons,
 * a progress bar, header icons and two AdView banners. The inflate methods create the tree and
 * hand its root to bind, which looks every id up in alphabetical order of field name and only then
 * calls the private constructor. A missing view aborts with a NullPointerException naming it, so a
 * returned binding has all sixteen references set, and they stay fixed for its lifetime.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.fenlero.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout advertisementArea;

  @NonNull
  public final LinearLayout appNameContainer;

  /**
   * Typed as the Google Mobile Ads AdView, so the layout must use that class under this id. The
   * field is bound from the id banner_medium_rectangle rather than a camelCase id.
   */
  @NonNull
  public final AdView bannerMediumRectangle;

  @NonNull
  public final AppCompatButton downloadButton;

  @NonNull
  public final AdView homeBottomBannerAd;

  @NonNull
  public final ImageView languageIcon;

  @NonNull
  public final FrameLayout languageSwitcherIcon;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final AppCompatButton pasteButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout themeSwitcherIcon;

  @NonNull
  public final FrameLayout tiktokIcon;

  @NonNull
  public final LinearLayout topIcons;

  @NonNull
  public final TextView urlError;

  @NonNull
  public final EditText urlInput;

  @NonNull
  public final ImageView vipIcon;

  /**
   * Private and called only from bind, once every lookup has returned a view. Argument order must
   * match the field order, because several parameters share a type (three LinearLayouts, three
   * FrameLayouts, two AdViews, two AppCompatButtons, two ImageViews), and a swap would still
   * compile.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout advertisementArea, @NonNull LinearLayout appNameContainer,
      @NonNull AdView bannerMediumRectangle, @NonNull AppCompatButton downloadButton,
      @NonNull AdView homeBottomBannerAd, @NonNull ImageView languageIcon,
      @NonNull FrameLayout languageSwitcherIcon, @NonNull NestedScrollView nestedScrollView,
      @NonNull AppCompatButton pasteButton, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout themeSwitcherIcon, @NonNull FrameLayout tiktokIcon,
      @NonNull LinearLayout topIcons, @NonNull TextView urlError, @NonNull EditText urlInput,
      @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.advertisementArea = advertisementArea;
    this.appNameContainer = appNameContainer;
    this.bannerMediumRectangle = bannerMediumRectangle;
    this.downloadButton = downloadButton;
    this.homeBottomBannerAd = homeBottomBannerAd;
    this.languageIcon = languageIcon;
    this.languageSwitcherIcon = languageSwitcherIcon;
    this.nestedScrollView = nestedScrollView;
    this.pasteButton = pasteButton;
    this.progressBar = progressBar;
    this.themeSwitcherIcon = themeSwitcherIcon;
    this.tiktokIcon = tiktokIcon;
    this.topIcons = topIcons;
    this.urlError = urlError;
    this.urlInput = urlInput;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout held since construction, the same object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller gets the bare root back.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the new root, since inflate with attachToRoot true returns
    // parent instead. Attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id at the view that failed. The
      // sixteen checks run in alphabetical order of field name.
      id = R.id.advertisementArea;
      LinearLayout advertisementArea = ViewBindings.findChildViewById(rootView, id);
      if (advertisementArea == null) {
        break missingId;
      }

      id = R.id.appNameContainer;
      LinearLayout appNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (appNameContainer == null) {
        break missingId;
      }

      // The id uses underscores while the field is bannerMediumRectangle, so a missing banner is
      // reported as "com.fenlero:id/banner_medium_rectangle", not by the field name.
      id = R.id.banner_medium_rectangle;
      AdView bannerMediumRectangle = ViewBindings.findChildViewById(rootView, id);
      if (bannerMediumRectangle == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      AppCompatButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.homeBottomBannerAd;
      AdView homeBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (homeBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.languageIcon;
      ImageView languageIcon = ViewBindings.findChildViewById(rootView, id);
      if (languageIcon == null) {
        break missingId;
      }

      id = R.id.languageSwitcherIcon;
      FrameLayout languageSwitcherIcon = ViewBindings.findChildViewById(rootView, id);
      if (languageSwitcherIcon == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.pasteButton;
      AppCompatButton pasteButton = ViewBindings.findChildViewById(rootView, id);
      if (pasteButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.themeSwitcherIcon;
      FrameLayout themeSwitcherIcon = ViewBindings.findChildViewById(rootView, id);
      if (themeSwitcherIcon == null) {
        break missingId;
      }

      id = R.id.tiktokIcon;
      FrameLayout tiktokIcon = ViewBindings.findChildViewById(rootView, id);
      if (tiktokIcon == null) {
        break missingId;
      }

      id = R.id.topIcons;
      LinearLayout topIcons = ViewBindings.findChildViewById(rootView, id);
      if (topIcons == null) {
        break missingId;
      }

      id = R.id.urlError;
      TextView urlError = ViewBindings.findChildViewById(rootView, id);
      if (urlError == null) {
        break missingId;
      }

      id = R.id.urlInput;
      // findChildViewById is generic, so the cast to EditText happens at this assignment. If the
      // view under this id is of another class, it throws ClassCastException instead of reaching
      // the null check.
      EditText urlInput = ViewBindings.findChildViewById(rootView, id);
      if (urlInput == null) {
        break missingId;
      }

      id = R.id.vipIcon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // Arguments follow alphabetical field order. The cast of rootView throws ClassCastException
      // if the root is not a RelativeLayout.
      return new FragmentHomeBinding((RelativeLayout) rootView, advertisementArea, appNameContainer,
          bannerMediumRectangle, downloadButton, homeBottomBannerAd, languageIcon,
          languageSwitcherIcon, nestedScrollView, pasteButton, progressBar, themeSwitcherIcon,
          tiktokIcon, topIcons, urlError, urlInput, vipIcon);
    }
    // Only a break reaches this line, so id names the first of the sixteen lookups that returned
    // null, e.g. "com.fenlero:id/urlInput". Views after it were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
