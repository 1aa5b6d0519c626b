/*
 * Wraps the fragment_get_storage_permission layout, turning its RelativeLayout root and five named
 * children into public final fields. Callers either inflate the layout through one of two inflate
 * methods, which both end in bind, or pass an already inflated root straight to bind. bind either
 * returns a fully populated binding or throws, so code holding an instance can use every field
 * without null checks.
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

/**
 * Holds no state beyond view references, so reading its fields costs no further lookups.
 */
public final class FragmentGetStoragePermissionBinding implements ViewBinding {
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

  private FragmentGetStoragePermissionBinding(@NonNull RelativeLayout rootView,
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
    // Returns the RelativeLayout passed to the constructor, the same object that was given to
    // bind.
    return rootView;
  }

  @NonNull
  public static FragmentGetStoragePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): the root is neither given a parent nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGetStoragePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that this call returns the new root. Passing true would return
    // parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_get_storage_permission, parent, false);
    if (attachToParent) {
      // addView appends the root as parent's last child. attachToParent true needs a non-null
      // parent; otherwise this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGetStoragePermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in alphabetical order of field name. The first null ends the block with id
      // left pointing at that view.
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

      return new FragmentGetStoragePermissionBinding((RelativeLayout) rootView, allowButton,
          appNameContainer, backButton, buttonsContainer, welcomeText);
    }
    // The block exits here only by break, so id is the first lookup that returned null. The
    // message carries its full resource name, e.g. "com.fenlero:id/welcomeText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
