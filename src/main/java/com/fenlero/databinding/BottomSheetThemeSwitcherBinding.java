/*
 * Binds the theme-switcher bottom sheet, whose NestedScrollView root holds a dark and a light
 * option row, each with a tick image. inflate creates the tree from bottom_sheet_theme_switcher
 * and delegates to bind. bind either returns an object with all four views or throws, naming the
 * first absent id. The object itself changes nothing on the views.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlero.R;

/**
 * The private constructor is called only from bind, so no field can be null on a built instance.
 */
public final class BottomSheetThemeSwitcherBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout darkThemeOption;

  @NonNull
  public final ImageView darkThemeTick;

  @NonNull
  public final LinearLayout lightThemeOption;

  @NonNull
  public final ImageView lightThemeTick;

  private BottomSheetThemeSwitcherBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout darkThemeOption, @NonNull ImageView darkThemeTick,
      @NonNull LinearLayout lightThemeOption, @NonNull ImageView lightThemeTick) {
    this.rootView = rootView;
    this.darkThemeOption = darkThemeOption;
    this.darkThemeTick = darkThemeTick;
    this.lightThemeOption = lightThemeOption;
    this.lightThemeTick = lightThemeTick;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's XML layout params are dropped and the caller must supply
   * params when adding the root to a container.
   */
  @NonNull
  public static BottomSheetThemeSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetThemeSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_theme_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetThemeSwitcherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The label lets one shared error path serve all four checks: each failed lookup breaks out
    // with id still set to the view it was looking for.
    missingId: {
      id = R.id.darkThemeOption;
      LinearLayout darkThemeOption = ViewBindings.findChildViewById(rootView, id);
      if (darkThemeOption == null) {
        break missingId;
      }

      id = R.id.darkThemeTick;
      ImageView darkThemeTick = ViewBindings.findChildViewById(rootView, id);
      if (darkThemeTick == null) {
        break missingId;
      }

      id = R.id.lightThemeOption;
      LinearLayout lightThemeOption = ViewBindings.findChildViewById(rootView, id);
      if (lightThemeOption == null) {
        break missingId;
      }

      id = R.id.lightThemeTick;
      ImageView lightThemeTick = ViewBindings.findChildViewById(rootView, id);
      if (lightThemeTick == null) {
        break missingId;
      }

      // Returns from inside the block, so control reaches the throw below only through a break.
      return new BottomSheetThemeSwitcherBinding((NestedScrollView) rootView, darkThemeOption,
          darkThemeTick, lightThemeOption, lightThemeTick);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, for example "Missing required view
    // with ID: package:id/lightThemeTick" when only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
