/*
 * Binds the language-switcher bottom sheet: inflate builds the view tree under a NestedScrollView
 * root, and bind fetches two option rows and two tick images by id, throwing on the first one
 * missing. The rows and ticks come in pairs, one per language. The object only holds references
 * and sets no state on any of these views.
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

public final class BottomSheetLanguageSwitcherBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout arabicOption;

  @NonNull
  public final ImageView arabicTick;

  @NonNull
  public final LinearLayout englishOption;

  @NonNull
  public final ImageView englishTick;

  private BottomSheetLanguageSwitcherBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout arabicOption, @NonNull ImageView arabicTick,
      @NonNull LinearLayout englishOption, @NonNull ImageView englishTick) {
    this.rootView = rootView;
    this.arabicOption = arabicOption;
    this.arabicTick = arabicTick;
    this.englishOption = englishOption;
    this.englishTick = englishTick;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLanguageSwitcherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLanguageSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind gets the layout root; a true attachToParent with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.bottom_sheet_language_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLanguageSwitcherBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, so with both arabic views absent the error names arabicOption,
      // the first one checked.
      id = R.id.arabicOption;
      LinearLayout arabicOption = ViewBindings.findChildViewById(rootView, id);
      if (arabicOption == null) {
        break missingId;
      }

      id = R.id.arabicTick;
      ImageView arabicTick = ViewBindings.findChildViewById(rootView, id);
      if (arabicTick == null) {
        break missingId;
      }

      id = R.id.englishOption;
      LinearLayout englishOption = ViewBindings.findChildViewById(rootView, id);
      if (englishOption == null) {
        break missingId;
      }

      id = R.id.englishTick;
      ImageView englishTick = ViewBindings.findChildViewById(rootView, id);
      if (englishTick == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView; any other root type throws
      // ClassCastException here even after all four views were found.
      return new BottomSheetLanguageSwitcherBinding((NestedScrollView) rootView, arabicOption,
          arabicTick, englishOption, englishTick);
    }
    // getResourceName gives the full package:id/entry name, for example package:id/englishTick
    // when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
