/*
 * Gives typed access to the eight id-bearing views of the welcome layout,
 * R.layout.fragment_welcome, which has a RelativeLayout at its root. The inflate overloads build
 * the tree and hand it to bind, which looks up each view once, in the same order as the fields.
 * bind either returns a binding whose fields are all non-null or throws a NullPointerException
 * naming the first id it could not find.
 */
package com.fenlero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenlero.R;

public final class FragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout appNameContainer;

  /**
   * The arabicOption/arabicTick and englishOption/englishTick pairs are separate required views,
   * so bind fails if either half of a pair is absent.
   */
  @NonNull
  public final LinearLayout arabicOption;

  @NonNull
  public final ImageView arabicTick;

  @NonNull
  public final LinearLayout englishOption;

  @NonNull
  public final ImageView englishTick;

  @NonNull
  public final LinearLayout languageSelectorContainer;

  /**
   * The field is typed as AppCompatButton, so the nextButton view must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final TextView welcomeText;

  private FragmentWelcomeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout appNameContainer, @NonNull LinearLayout arabicOption,
      @NonNull ImageView arabicTick, @NonNull LinearLayout englishOption,
      @NonNull ImageView englishTick, @NonNull LinearLayout languageSelectorContainer,
      @NonNull AppCompatButton nextButton, @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.appNameContainer = appNameContainer;
    this.arabicOption = arabicOption;
    this.arabicTick = arabicTick;
    this.englishOption = englishOption;
    this.englishTick = englishTick;
    this.languageSelectorContainer = languageSelectorContainer;
    this.nextButton = nextButton;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the returned root has no layout params from a container until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout's root itself. Passing parent only
    // lets it build matching layout params, and attachToParent true requires a non-null parent for
    // the addView call.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup so that after a break it identifies the missing view. The
    // first null ends the search and leaves later views unchecked.
    missingId: {
      id = R.id.appNameContainer;
      LinearLayout appNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (appNameContainer == null) {
        break missingId;
      }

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

      id = R.id.languageSelectorContainer;
      LinearLayout languageSelectorContainer = ViewBindings.findChildViewById(rootView, id);
      if (languageSelectorContainer == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.welcomeText;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      return new FragmentWelcomeBinding((RelativeLayout) rootView, appNameContainer, arabicOption,
          arabicTick, englishOption, englishTick, languageSelectorContainer, nextButton,
          welcomeText);
    }
    // Resolves the id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
