/*
 * Binds the exit_app_dialog layout to typed fields; its RelativeLayout root holds two
 * AppCompatButtons and two TextViews. inflate builds the tree and passes its root to bind. bind
 * finds all four children by id before constructing the binding, or throws naming the first one it
 * cannot find.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlero.R;

public final class ExitAppDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton cancelBtn;

  @NonNull
  public final AppCompatButton exitBtn;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textTitle;

  /**
   * Reached only from bind, which has already rejected any null view.
   */
  private ExitAppDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton cancelBtn, @NonNull AppCompatButton exitBtn,
      @NonNull TextView textMessage, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.exitBtn = exitBtn;
    this.textMessage = textMessage;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExitAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExitAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root. Attaching happens below if requested,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.exit_app_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExitAppDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cancelBtn, exitBtn, textMessage, textTitle. If exitBtn and
    // textTitle are both absent, the message names exitBtn, since the first break skips the rest.
    missingId: {
      id = R.id.cancelBtn;
      AppCompatButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.exitBtn;
      AppCompatButton exitBtn = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a RelativeLayout.
      return new ExitAppDialogBinding((RelativeLayout) rootView, cancelBtn, exitBtn, textMessage,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
