/*
 * Holds direct references to the four child views of the expanded download-progress notification
 * layout: a large image, a percent text, a progress bar and a title, all under a LinearLayout
 * root. Both inflate overloads build the view tree and pass it to bind. bind looks up each child
 * by ID and, if one is absent, fails at once with that child's resource name.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlero.R;

public final class NotificationDownloadProgressExpandedBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to LinearLayout, so a root of any other view
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView notificationImageLarge;

  @NonNull
  public final TextView notificationPercent;

  @NonNull
  public final ProgressBar notificationProgress;

  @NonNull
  public final TextView notificationTitle;

  private NotificationDownloadProgressExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView notificationImageLarge, @NonNull TextView notificationPercent,
      @NonNull ProgressBar notificationProgress, @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationImageLarge = notificationImageLarge;
    this.notificationPercent = notificationPercent;
    this.notificationProgress = notificationProgress;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationDownloadProgressExpandedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationDownloadProgressExpandedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching so that it returns the layout root rather than
    // the parent. Attaching is then done by hand with addView, and bind still receives the layout
    // root.
    View root = inflater.inflate(R.layout.notification_download_progress_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationDownloadProgressExpandedBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one's ID is reported.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the last ID tried. For example, if the percent text is absent, id is
    // R.id.notification_percent and the image lookup above has already succeeded.
    missingId: {
      id = R.id.notification_image_large;
      ImageView notificationImageLarge = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageLarge == null) {
        break missingId;
      }

      id = R.id.notification_percent;
      TextView notificationPercent = ViewBindings.findChildViewById(rootView, id);
      if (notificationPercent == null) {
        break missingId;
      }

      id = R.id.notification_progress;
      ProgressBar notificationProgress = ViewBindings.findChildViewById(rootView, id);
      if (notificationProgress == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups return non-null views, so every public field of the
      // binding is set.
      return new NotificationDownloadProgressExpandedBinding((LinearLayout) rootView,
          notificationImageLarge, notificationPercent, notificationProgress, notificationTitle);
    }
    // getResourceName turns the integer ID into its full resource name, which makes the exception
    // message point at the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
