/*
 * Binds the downloads_item_three_dots_bottom_sheet layout. inflate creates the view tree, and bind
 * fetches seven children by id in a fixed order: six LinearLayouts and one ImageView. It throws on
 * the first child it cannot find. The root itself fills two fields, rootView and
 * rootLayoutThreeDotsMenuSheet, so those always refer to the same LinearLayout.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlero.R;

public final class DownloadsItemThreeDotsBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout copyTagsLayout;

  @NonNull
  public final ImageView dismissDialogBtn;

  @NonNull
  public final LinearLayout playLayout;

  @NonNull
  public final LinearLayout reDownloadLayout;

  @NonNull
  public final LinearLayout renameLayout;

  /**
   * Holds the root view rather than a looked-up child; see bind.
   */
  @NonNull
  public final LinearLayout rootLayoutThreeDotsMenuSheet;

  @NonNull
  public final LinearLayout setDeleteLayout;

  @NonNull
  public final LinearLayout setShareLayout;

  /**
   * Private: only bind supplies the arguments, after each lookup has returned non-null.
   */
  private DownloadsItemThreeDotsBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout copyTagsLayout, @NonNull ImageView dismissDialogBtn,
      @NonNull LinearLayout playLayout, @NonNull LinearLayout reDownloadLayout,
      @NonNull LinearLayout renameLayout, @NonNull LinearLayout rootLayoutThreeDotsMenuSheet,
      @NonNull LinearLayout setDeleteLayout, @NonNull LinearLayout setShareLayout) {
    this.rootView = rootView;
    this.copyTagsLayout = copyTagsLayout;
    this.dismissDialogBtn = dismissDialogBtn;
    this.playLayout = playLayout;
    this.reDownloadLayout = reDownloadLayout;
    this.renameLayout = renameLayout;
    this.rootLayoutThreeDotsMenuSheet = rootLayoutThreeDotsMenuSheet;
    this.setDeleteLayout = setDeleteLayout;
    this.setShareLayout = setShareLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadsItemThreeDotsBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root is left detached and gets no layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsItemThreeDotsBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards keeps root pointing at the inflated layout.
    // When LayoutInflater attaches, it returns parent instead.
    View root = inflater.inflate(R.layout.downloads_item_three_dots_bottom_sheet, parent, false);
    // parent must not be null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsItemThreeDotsBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set, so the code after it can
    // report exactly which view is missing.
    missingId: {
      id = R.id.copyTagsLayout;
      LinearLayout copyTagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyTagsLayout == null) {
        break missingId;
      }

      id = R.id.dismissDialogBtn;
      ImageView dismissDialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (dismissDialogBtn == null) {
        break missingId;
      }

      id = R.id.playLayout;
      LinearLayout playLayout = ViewBindings.findChildViewById(rootView, id);
      if (playLayout == null) {
        break missingId;
      }

      id = R.id.reDownloadLayout;
      LinearLayout reDownloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (reDownloadLayout == null) {
        break missingId;
      }

      id = R.id.renameLayout;
      LinearLayout renameLayout = ViewBindings.findChildViewById(rootView, id);
      if (renameLayout == null) {
        break missingId;
      }

      // No lookup and no null check: the root is reused directly, so this field can never be the
      // one reported as missing. A root that is not a LinearLayout throws ClassCastException here,
      // before setDeleteLayout and setShareLayout are checked.
      LinearLayout rootLayoutThreeDotsMenuSheet = (LinearLayout) rootView;

      id = R.id.setDeleteLayout;
      LinearLayout setDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (setDeleteLayout == null) {
        break missingId;
      }

      id = R.id.setShareLayout;
      LinearLayout setShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (setShareLayout == null) {
        break missingId;
      }

      return new DownloadsItemThreeDotsBottomSheetBinding((LinearLayout) rootView, copyTagsLayout,
          dismissDialogBtn, playLayout, reDownloadLayout, renameLayout,
          rootLayoutThreeDotsMenuSheet, setDeleteLayout, setShareLayout);
    }
    // getResourceName yields the package-qualified name of id, in the form package:id/name, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
