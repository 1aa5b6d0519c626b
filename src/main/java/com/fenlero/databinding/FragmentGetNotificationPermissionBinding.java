/*
 * Gives typed access to the five child views of the fragment_get_notification_permission layout,
 * among them an allow button and a back button, plus its RelativeLayout root. inflate creates the
 * view tree and passes the root to bind. bind looks each id up in a fixed order and constructs the
 * binding only when all five are found, otherwise throwing. Fields are final and assigned once, so
 * a binding never points at a different view later.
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

public final class FragmentGetNotificationPermissionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton allowButton;

  @NonNull
  public final LinearLayout appNameContainer;

  @NonNull
  public final AppCompatButton backButton;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView welcomeText;

  private FragmentGetNotificationPermissionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton allowButton, @NonNull LinearLayout appNameContainer,
      @NonNull AppCompatButton backButton, @NonNull LinearLayout buttonsContainer,
      @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.appNameContainer = appNameContainer;
    this.backButton = backButton;
    this.buttonsContainer = buttonsContainer;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGetNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root comes back detached, and the caller must add it to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGetNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root, not parent, so bind receives the
    // layout's own top view. Attaching is done afterwards by hand.
    View root = inflater.inflate(R.layout.fragment_get_notification_permission, parent, false);
    if (attachToParent) {
      // parent must be non-null here despite @Nullable: a null parent with attachToParent true
      // fails with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGetNotificationPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is assigned before each lookup so that, on a break, it still holds the id that failed.
      // Swapping this assignment with the lookup below would put the wrong name in the error.
      id = R.id.allowButton;
      AppCompatButton allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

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

      id = R.id.welcomeText;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      // Succeeds only if rootView is a RelativeLayout. Any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentGetNotificationPermissionBinding((RelativeLayout) rootView, allowButton,
          appNameContainer, backButton, buttonsContainer, welcomeText);
    }
    // Only a break reaches this line, so id names the first view whose lookup returned null, e.g.
    // "com.fenlero:id/allowButton". Views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
