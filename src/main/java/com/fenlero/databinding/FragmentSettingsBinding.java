/*
 * Holds typed references to every view with an id that the settings screen layout declares, so
 * callers reach them without repeated lookups. Callers get an instance either from inflate, which
 * builds the view tree from R.layout.fragment_settings and then binds it, or from bind on a tree
 * that is already inflated. bind resolves all thirty-one child views in a fixed order. It throws a
 * NullPointerException naming the first absent id, and only a complete set reaches the private
 * constructor, so every public field is non-null for the life of the object.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.fenlero.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The layout's top-level view is kept private and handed out only through getRoot. bind casts it
   * to RelativeLayout, so the layout's root element must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aboutContainer;

  @NonNull
  public final TextView aboutTitle;

  @NonNull
  public final LinearLayout advertisementArea;

  @NonNull
  public final LinearLayout appLanguageContainer;

  @NonNull
  public final LinearLayout appThemeContainer;

  /**
   * This is one of two AdView fields in this binding. Like every other field it is required, so a
   * layout variant without this ad view makes bind throw rather than yield a null field.
   */
  @NonNull
  public final AdView bannerMediumRectangle;

  /**
   * The ten chevron fields are declared, passed and looked up in sorted name order, which places
   * chevronRight10 between chevronRight1 and chevronRight2. Any new field must keep the
   * constructor parameter order and the argument order in bind in step, because the types alone
   * would not catch two swapped ImageViews.
   */
  @NonNull
  public final ImageView chevronRight1;

  @NonNull
  public final ImageView chevronRight10;

  @NonNull
  public final ImageView chevronRight2;

  @NonNull
  public final ImageView chevronRight3;

  @NonNull
  public final ImageView chevronRight4;

  @NonNull
  public final ImageView chevronRight5;

  @NonNull
  public final ImageView chevronRight6;

  @NonNull
  public final ImageView chevronRight7;

  @NonNull
  public final ImageView chevronRight8;

  @NonNull
  public final ImageView chevronRight9;

  @NonNull
  public final LinearLayout facebookContainer;

  @NonNull
  public final TextView followTitle;

  @NonNull
  public final TextView generalTitle;

  @NonNull
  public final LinearLayout privacyPolicyContainer;

  @NonNull
  public final LinearLayout rateAppContainer;

  @NonNull
  public final LinearLayout sendFeedbackContainer;

  /**
   * This is the second AdView, looked up after sendFeedbackContainer; bind requires it just as
   * strictly as bannerMediumRectangle.
   */
  @NonNull
  public final AdView settingsBottomBannerAd;

  /**
   * The field is typed as NestedScrollView, so the view under R.id.settingsScrollView must be that
   * class or a subclass. findChildViewById returns it through an unchecked generic cast, so a
   * mismatch surfaces as a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final NestedScrollView settingsScrollView;

  @NonNull
  public final LinearLayout shareAppContainer;

  @NonNull
  public final TextView supportTitle;

  @NonNull
  public final LinearLayout telegramChannelContainer;

  @NonNull
  public final LinearLayout vipContainer;

  @NonNull
  public final ImageView vipIcon;

  @NonNull
  public final TextView vipText;

  @NonNull
  public final LinearLayout visitWebsiteContainer;

  /**
   * The constructor is reachable only from bind, which supplies every argument after its null
   * check; the constructor itself stores them without checking.
   */
  private FragmentSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout aboutContainer, @NonNull TextView aboutTitle,
      @NonNull LinearLayout advertisementArea, @NonNull LinearLayout appLanguageContainer,
      @NonNull LinearLayout appThemeContainer, @NonNull AdView bannerMediumRectangle,
      @NonNull ImageView chevronRight1, @NonNull ImageView chevronRight10,
      @NonNull ImageView chevronRight2, @NonNull ImageView chevronRight3,
      @NonNull ImageView chevronRight4, @NonNull ImageView chevronRight5,
      @NonNull ImageView chevronRight6, @NonNull ImageView chevronRight7,
      @NonNull ImageView chevronRight8, @NonNull ImageView chevronRight9,
      @NonNull LinearLayout facebookContainer, @NonNull TextView followTitle,
      @NonNull TextView generalTitle, @NonNull LinearLayout privacyPolicyContainer,
      @NonNull LinearLayout rateAppContainer, @NonNull LinearLayout sendFeedbackContainer,
      @NonNull AdView settingsBottomBannerAd, @NonNull NestedScrollView settingsScrollView,
      @NonNull LinearLayout shareAppContainer, @NonNull TextView supportTitle,
      @NonNull LinearLayout telegramChannelContainer, @NonNull LinearLayout vipContainer,
      @NonNull ImageView vipIcon, @NonNull TextView vipText,
      @NonNull LinearLayout visitWebsiteContainer) {
    this.rootView = rootView;
    this.aboutContainer = aboutContainer;
    this.aboutTitle = aboutTitle;
    this.advertisementArea = advertisementArea;
    this.appLanguageContainer = appLanguageContainer;
    this.appThemeContainer = appThemeContainer;
    this.bannerMediumRectangle = bannerMediumRectangle;
    this.chevronRight1 = chevronRight1;
    this.chevronRight10 = chevronRight10;
    this.chevronRight2 = chevronRight2;
    this.chevronRight3 = chevronRight3;
    this.chevronRight4 = chevronRight4;
    this.chevronRight5 = chevronRight5;
    this.chevronRight6 = chevronRight6;
    this.chevronRight7 = chevronRight7;
    this.chevronRight8 = chevronRight8;
    this.chevronRight9 = chevronRight9;
    this.facebookContainer = facebookContainer;
    this.followTitle = followTitle;
    this.generalTitle = generalTitle;
    this.privacyPolicyContainer = privacyPolicyContainer;
    this.rateAppContainer = rateAppContainer;
    this.sendFeedbackContainer = sendFeedbackContainer;
    this.settingsBottomBannerAd = settingsBottomBannerAd;
    this.settingsScrollView = settingsScrollView;
    this.shareAppContainer = shareAppContainer;
    this.supportTitle = supportTitle;
    this.telegramChannelContainer = telegramChannelContainer;
    this.vipContainer = vipContainer;
    this.vipIcon = vipIcon;
    this.vipText = vipText;
    this.visitWebsiteContainer = visitWebsiteContainer;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout so callers can use layout-specific
   * methods without a cast. It returns the same view that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root is inflated without layout params from a container
   * and is not attached anywhere, which leaves adding it to the caller.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach, so the inflater returns the layout's own root
    // rather than the parent. The parent still supplies layout params for the root, and attaching
    // is done by hand below so that bind receives the right view.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose layout matches, including one inflated elsewhere; it performs no
   * inflation itself.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before the lookup, so when a lookup returns null and the break
    // leaves this block, id still names the missing view. Lookups run in field order and stop at
    // the first miss, so with both about_title and general_title absent only about_title is
    // reported.
    missingId: {
      id = R.id.aboutContainer;
      LinearLayout aboutContainer = ViewBindings.findChildViewById(rootView, id);
      if (aboutContainer == null) {
        break missingId;
      }

      // Resource ids in snake_case map to camelCase fields, so about_title becomes aboutTitle,
      // while ids already in camelCase such as aboutContainer keep their spelling.
      id = R.id.about_title;
      TextView aboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (aboutTitle == null) {
        break missingId;
      }

      id = R.id.advertisementArea;
      LinearLayout advertisementArea = ViewBindings.findChildViewById(rootView, id);
      if (advertisementArea == null) {
        break missingId;
      }

      id = R.id.appLanguageContainer;
      LinearLayout appLanguageContainer = ViewBindings.findChildViewById(rootView, id);
      if (appLanguageContainer == null) {
        break missingId;
      }

      id = R.id.appThemeContainer;
      LinearLayout appThemeContainer = ViewBindings.findChildViewById(rootView, id);
      if (appThemeContainer == null) {
        break missingId;
      }

      id = R.id.banner_medium_rectangle;
      AdView bannerMediumRectangle = ViewBindings.findChildViewById(rootView, id);
      if (bannerMediumRectangle == null) {
        break missingId;
      }

      id = R.id.chevron_right1;
      ImageView chevronRight1 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight1 == null) {
        break missingId;
      }

      // chevron_right10 is checked second among the chevrons, matching the sorted field order.
      id = R.id.chevron_right10;
      ImageView chevronRight10 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight10 == null) {
        break missingId;
      }

      id = R.id.chevron_right2;
      ImageView chevronRight2 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight2 == null) {
        break missingId;
      }

      id = R.id.chevron_right3;
      ImageView chevronRight3 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight3 == null) {
        break missingId;
      }

      id = R.id.chevron_right4;
      ImageView chevronRight4 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight4 == null) {
        break missingId;
      }

      id = R.id.chevron_right5;
      ImageView chevronRight5 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight5 == null) {
        break missingId;
      }

      id = R.id.chevron_right6;
      ImageView chevronRight6 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight6 == null) {
        break missingId;
      }

      id = R.id.chevron_right7;
      ImageView chevronRight7 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight7 == null) {
        break missingId;
      }

      id = R.id.chevron_right8;
      ImageView chevronRight8 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight8 == null) {
        break missingId;
      }

      id = R.id.chevron_right9;
      ImageView chevronRight9 = ViewBindings.findChildViewById(rootView, id);
      if (chevronRight9 == null) {
        break missingId;
      }

      id = R.id.facebookContainer;
      LinearLayout facebookContainer = ViewBindings.findChildViewById(rootView, id);
      if (facebookContainer == null) {
        break missingId;
      }

      id = R.id.follow_title;
      TextView followTitle = ViewBindings.findChildViewById(rootView, id);
      if (followTitle == null) {
        break missingId;
      }

      id = R.id.general_title;
      TextView generalTitle = ViewBindings.findChildViewById(rootView, id);
      if (generalTitle == null) {
        break missingId;
      }

      id = R.id.privacyPolicyContainer;
      LinearLayout privacyPolicyContainer = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyContainer == null) {
        break missingId;
      }

      id = R.id.rateAppContainer;
      LinearLayout rateAppContainer = ViewBindings.findChildViewById(rootView, id);
      if (rateAppContainer == null) {
        break missingId;
      }

      id = R.id.sendFeedbackContainer;
      LinearLayout sendFeedbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedbackContainer == null) {
        break missingId;
      }

      id = R.id.settingsBottomBannerAd;
      AdView settingsBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (settingsBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.settingsScrollView;
      NestedScrollView settingsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollView == null) {
        break missingId;
      }

      id = R.id.shareAppContainer;
      LinearLayout shareAppContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareAppContainer == null) {
        break missingId;
      }

      id = R.id.support_title;
      TextView supportTitle = ViewBindings.findChildViewById(rootView, id);
      if (supportTitle == null) {
        break missingId;
      }

      id = R.id.telegramChannelContainer;
      LinearLayout telegramChannelContainer = ViewBindings.findChildViewById(rootView, id);
      if (telegramChannelContainer == null) {
        break missingId;
      }

      id = R.id.vipContainer;
      LinearLayout vipContainer = ViewBindings.findChildViewById(rootView, id);
      if (vipContainer == null) {
        break missingId;
      }

      id = R.id.vipIcon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      id = R.id.vip_text;
      TextView vipText = ViewBindings.findChildViewById(rootView, id);
      if (vipText == null) {
        break missingId;
      }

      id = R.id.visitWebsiteContainer;
      LinearLayout visitWebsiteContainer = ViewBindings.findChildViewById(rootView, id);
      if (visitWebsiteContainer == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups succeeded. The cast to RelativeLayout throws
      // ClassCastException if the root of the given view tree is some other type.
      return new FragmentSettingsBinding((RelativeLayout) rootView, aboutContainer, aboutTitle,
          advertisementArea, appLanguageContainer, appThemeContainer, bannerMediumRectangle,
          chevronRight1, chevronRight10, chevronRight2, chevronRight3, chevronRight4, chevronRight5,
          chevronRight6, chevronRight7, chevronRight8, chevronRight9, facebookContainer, followTitle,
          generalTitle, privacyPolicyContainer, rateAppContainer, sendFeedbackContainer,
          settingsBottomBannerAd, settingsScrollView, shareAppContainer, supportTitle,
          telegramChannelContainer, vipContainer, vipIcon, vipText, visitWebsiteContainer);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // carries a readable identifier rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with the resolved name appended, so a
    // caller that wants to handle a mismatched layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
