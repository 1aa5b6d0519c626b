/*
 * Binds the two id-bearing views of R.layout.notification_download_progress_collapsed, an
 * ImageView and a TextView under a LinearLayout root. bind checks notification_image_small first
 * and notification_title second, and throws a NullPointerException that names the first absent id.
 * Both inflate overloads end in bind.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlero.R;

public final class NotificationDownloadProgressCollapsedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView notificationImageSmall;

  /**
   * This binding shares the field name notificationTitle and the id notification_title with
   * NotificationDownloadProgressBinding, but each binding looks the view up only within its own
   * tree.
   */
  @NonNull
  public final TextView notificationTitle;

  private NotificationDownloadProgressCollapsedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView notificationImageSmall, @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationImageSmall = notificationImageSmall;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationDownloadProgressCollapsedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, which leaves placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationDownloadProgressCollapsedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the layout root is returned; a true attachToParent then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.notification_download_progress_collapsed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationDownloadProgressCollapsedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so that, after a break, it names the missing view.
    missingId: {
      id = R.id.notification_image_small;
      ImageView notificationImageSmall = ViewBindings.findChildViewById(rootView, id);
      if (notificationImageSmall == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      return new NotificationDownloadProgressCollapsedBinding((LinearLayout) rootView,
          notificationImageSmall, notificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
