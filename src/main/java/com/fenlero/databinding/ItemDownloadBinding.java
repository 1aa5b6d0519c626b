/*
 * Binds the six id-bearing views of R.layout.item_download, whose root is a MaterialCardView, into
 * final fields so callers read them directly. inflate creates the tree and delegates to bind. bind
 * resolves the views in sorted field order and throws a NullPointerException naming the first
 * missing id instead of returning a partly filled binding.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenlero.R;

public final class ItemDownloadBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as MaterialCardView. bind casts the given root to that type,
   * so any other root class raises ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageButton menuButton;

  /**
   * selectionCheckbox is a CheckBox and menuButton an ImageButton. Each lookup in bind is assigned
   * to that type, so a view of another class under the same id fails with ClassCastException.
   */
  @NonNull
  public final CheckBox selectionCheckbox;

  @NonNull
  public final ImageView thumbnail;

  private ItemDownloadBinding(@NonNull MaterialCardView rootView, @NonNull TextView duration,
      @NonNull TextView fileName, @NonNull ImageView mediaIcon, @NonNull ImageButton menuButton,
      @NonNull CheckBox selectionCheckbox, @NonNull ImageView thumbnail) {
    this.rootView = rootView;
    this.duration = duration;
    this.fileName = fileName;
    this.mediaIcon = mediaIcon;
    this.menuButton = menuButton;
    this.selectionCheckbox = selectionCheckbox;
    this.thumbnail = thumbnail;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root, not the parent, is returned. attachToParent
    // true adds the root afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Setting id before each lookup lets the code after this block name whichever view was
    // missing; only the first missing one is reported.
    missingId: {
      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.mediaIcon;
      ImageView mediaIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaIcon == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.selectionCheckbox;
      CheckBox selectionCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectionCheckbox == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      return new ItemDownloadBinding((MaterialCardView) rootView, duration, fileName, mediaIcon,
          menuButton, selectionCheckbox, thumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
