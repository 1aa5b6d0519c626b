/*
 * Binds the seven required children of the downloads_fragment_list_layout resource to public final
 * fields beside a RelativeLayout root; three of the children are TextViews and four are
 * ImageViews. inflate builds the tree and passes its root to bind. bind checks each id in a fixed
 * order and constructs the binding only once all seven are found; otherwise it throws, naming the
 * first missing id.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlero.R;

public final class DownloadsFragmentListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView mediaDuration;

  @NonNull
  public final ImageView mediaIcon;

  @NonNull
  public final ImageView mediaThumbnail;

  @NonNull
  public final ImageView selectionIndicator;

  @NonNull
  public final TextView textSeparatorAfterMediaIcon;

  @NonNull
  public final ImageView threeDotsMenuBtn;

  @NonNull
  public final TextView videoTitle;

  /**
   * Private, so instances come only from bind, which passes a non-null argument for every field.
   */
  private DownloadsFragmentListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView mediaDuration, @NonNull ImageView mediaIcon,
      @NonNull ImageView mediaThumbnail, @NonNull ImageView selectionIndicator,
      @NonNull TextView textSeparatorAfterMediaIcon, @NonNull ImageView threeDotsMenuBtn,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.mediaDuration = mediaDuration;
    this.mediaIcon = mediaIcon;
    this.mediaThumbnail = mediaThumbnail;
    this.selectionIndicator = selectionIndicator;
    this.textSeparatorAfterMediaIcon = textSeparatorAfterMediaIcon;
    this.threeDotsMenuBtn = threeDotsMenuBtn;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadsFragmentListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsFragmentListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose: when attaching, LayoutInflater returns parent instead of the
    // inflated root, and bind needs the root. parent is still used to build the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.downloads_fragment_list_layout, parent, false);
    // When this is true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsFragmentListLayoutBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so the error path after it can still read which
    // lookup failed.
    int id;
    // Checks stop at the first miss. If both mediaIcon and videoTitle are absent, only mediaIcon
    // is reported, because it is checked earlier.
    missingId: {
      id = R.id.mediaDuration;
      TextView mediaDuration = ViewBindings.findChildViewById(rootView, id);
      if (mediaDuration == null) {
        break missingId;
      }

      id = R.id.mediaIcon;
      ImageView mediaIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaIcon == null) {
        break missingId;
      }

      id = R.id.mediaThumbnail;
      ImageView mediaThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (mediaThumbnail == null) {
        break missingId;
      }

      id = R.id.selectionIndicator;
      ImageView selectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicator == null) {
        break missingId;
      }

      id = R.id.textSeparatorAfterMediaIcon;
      TextView textSeparatorAfterMediaIcon = ViewBindings.findChildViewById(rootView, id);
      if (textSeparatorAfterMediaIcon == null) {
        break missingId;
      }

      id = R.id.threeDotsMenuBtn;
      ImageView threeDotsMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (threeDotsMenuBtn == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root type fails here
      // with a ClassCastException rather than the missing-view error.
      return new DownloadsFragmentListLayoutBinding((RelativeLayout) rootView, mediaDuration,
          mediaIcon, mediaThumbnail, selectionIndicator, textSeparatorAfterMediaIcon,
          threeDotsMenuBtn, videoTitle);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
