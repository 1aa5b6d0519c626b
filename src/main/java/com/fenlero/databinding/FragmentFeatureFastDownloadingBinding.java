/*
 * Binds the fragment_feature_fast_downloading layout to typed fields; its RelativeLayout root
 * holds two LinearLayouts, two AppCompatButtons and one TextView. Either inflate overload produces
 * the view tree and delegates to bind. bind resolves the five ids in order and constructs the
 * binding only when none is missing.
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

public final class FragmentFeatureFastDownloadingBinding implements ViewBinding {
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
   * Private; reached only through bind, after all five lookups return non-null.
   */
  private FragmentFeatureFastDownloadingBinding(@NonNull RelativeLayout rootView,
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
  public static FragmentFeatureFastDownloadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; callers that need layout parameters from a parent
    // must use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeatureFastDownloadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated view; inflating with true would return parent instead.
    View root = inflater.inflate(R.layout.fragment_feature_fast_downloading, parent, false);
    // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureFastDownloadingBinding bind(@NonNull View rootView) {
    int id;
    // A break exits with id holding the failed lookup. For example, a missing nextButton is
    // reported even if welcomeText is missing too, since nextButton is checked first.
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

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new FragmentFeatureFastDownloadingBinding((RelativeLayout) rootView, appNameContainer,
          backButton, buttonsContainer, nextButton, welcomeText);
    }
    // getResourceName turns the int id into its resource name, so the message identifies the view
    // by the name used in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
