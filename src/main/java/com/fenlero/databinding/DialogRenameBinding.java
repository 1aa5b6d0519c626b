/*
 * Binds the rename dialog: a RelativeLayout root with a title, a text input layout with an edit
 * field, and cancel and rename buttons. inflate builds the tree from dialog_rename. bind then
 * fetches the five views by id in declaration order, throwing with the name of the first absent
 * one. The holder only stores references.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fenlero.R;

public final class DialogRenameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton cancelBtn;

  /**
   * Looked up by its own id rather than taken from renameFieldLayout, so both views must carry ids
   * in the layout.
   */
  @NonNull
  public final TextInputEditText renameAreaText;

  @NonNull
  public final AppCompatButton renameBtn;

  @NonNull
  public final TextInputLayout renameFieldLayout;

  @NonNull
  public final TextView textTitle;

  private DialogRenameBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatButton cancelBtn,
      @NonNull TextInputEditText renameAreaText, @NonNull AppCompatButton renameBtn,
      @NonNull TextInputLayout renameFieldLayout, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.renameAreaText = renameAreaText;
    this.renameBtn = renameBtn;
    this.renameFieldLayout = renameFieldLayout;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRenameBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are ignored and the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind always receives the inflated RelativeLayout, whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static DialogRenameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so a layout missing both buttons reports cancelBtn, not renameBtn.
      id = R.id.cancelBtn;
      AppCompatButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.renameAreaText;
      TextInputEditText renameAreaText = ViewBindings.findChildViewById(rootView, id);
      if (renameAreaText == null) {
        break missingId;
      }

      id = R.id.renameBtn;
      AppCompatButton renameBtn = ViewBindings.findChildViewById(rootView, id);
      if (renameBtn == null) {
        break missingId;
      }

      id = R.id.renameFieldLayout;
      TextInputLayout renameFieldLayout = ViewBindings.findChildViewById(rootView, id);
      if (renameFieldLayout == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Casting requires the root to be a RelativeLayout; otherwise ClassCastException is thrown
      // even after all five views were found.
      return new DialogRenameBinding((RelativeLayout) rootView, cancelBtn, renameAreaText,
          renameBtn, renameFieldLayout, textTitle);
    }
    // For example, with only textTitle absent the lookups pass through renameFieldLayout and id
    // still holds R.id.textTitle, giving a name like package:id/textTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
