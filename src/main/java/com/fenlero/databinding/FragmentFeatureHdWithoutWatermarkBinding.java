/*
 * Binds the views of the fragment_feature_hd_without_watermark layout to typed fields, so callers
 * reach its buttons, containers and text without repeated lookups. Either inflate overload
 * inflates the layout and hands the root to bind, which resolves every child id and builds the
 * instance. bind can also be called on a root that was inflated elsewhere. Once an instance
 * exists, all five child fields and the root are non-null and never change.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlero.R;

public final class FragmentFeatureHdWithoutWatermarkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout appNameContainer;

  @NonNull
  public final AppCompatButton backButton;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final TextView welcomeText;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after each lookup
   * has succeeded.
   */
  private FragmentFeatureHdWithoutWatermarkBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout appNameContainer, @NonNull AppCompatButton backButton,
      @NonNull LinearLayout buttonsContainer, @NonNull AppCompatButton nextButton,
      @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.appNameContainer = appNameContainer;
    this.backButton = backButton;
    this.buttonsContainer = buttonsContainer;
    this.nextButton = nextButton;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeatureHdWithoutWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to derive layout params from, and the caller gets
    // back a detached root that it must add to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeatureHdWithoutWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. parent only supplies layout params, and
    // inflate then returns the new root rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_feature_hd_without_watermark, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureHdWithoutWatermarkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.appNameContainer;
      LinearLayout appNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (appNameContainer == null) {
        break missingId;
      }

      id = R.id.backButton;
      AppCompatButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.welcomeText;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, even after all
      // five lookups have passed.
      return new FragmentFeatureHdWithoutWatermarkBinding((RelativeLayout) rootView,
          appNameContainer, backButton, buttonsContainer, nextButton, welcomeText);
    }
    // This is reached only through a break, so id still holds the first lookup that came back
    // null. getResourceName turns it into a name such as "com.fenlero:id/backButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
