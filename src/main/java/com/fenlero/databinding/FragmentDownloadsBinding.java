/*
 * Binds the fragment_downloads layout, whose root is a CoordinatorLayout, to eleven typed child
 * fields, including two AdViews, a RecyclerView, a TabLayout and a SwipeRefreshLayout. inflate
 * creates the tree and passes the root to bind. bind resolves every child id in declaration order
 * and builds the binding only when all eleven are present. The lookups search below the root, so
 * nested views are found wherever they sit, not only as direct children. The first id that
 * resolves to null stops the search and is named in the thrown exception.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.fenlero.R;

public final class FragmentDownloadsBinding implements ViewBinding {
  /**
   * Kept private; getRoot exposes it with the CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton deleteSelectedButton;

  @NonNull
  public final AdView downloadsBottomBannerAd;

  @NonNull
  public final RecyclerView downloadsItemsRecyclerView;

  @NonNull
  public final LinearLayout downloadsLayoutContainer;

  @NonNull
  public final TabLayout filterTabs;

  @NonNull
  public final ConstraintLayout filterTabsContainer;

  @NonNull
  public final TextView noItemsFoundTextView;

  @NonNull
  public final AdView nothingFoundBottomAd;

  @NonNull
  public final LinearLayout nothingFoundLayout;

  @NonNull
  public final SwipeRefreshLayout swipeToRefresh;

  @NonNull
  public final ImageView vipIcon;

  /**
   * Private, and bind is the only caller, so every field is non-null once construction succeeds.
   */
  private FragmentDownloadsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton deleteSelectedButton, @NonNull AdView downloadsBottomBannerAd,
      @NonNull RecyclerView downloadsItemsRecyclerView,
      @NonNull LinearLayout downloadsLayoutContainer, @NonNull TabLayout filterTabs,
      @NonNull ConstraintLayout filterTabsContainer, @NonNull TextView noItemsFoundTextView,
      @NonNull AdView nothingFoundBottomAd, @NonNull LinearLayout nothingFoundLayout,
      @NonNull SwipeRefreshLayout swipeToRefresh, @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.deleteSelectedButton = deleteSelectedButton;
    this.downloadsBottomBannerAd = downloadsBottomBannerAd;
    this.downloadsItemsRecyclerView = downloadsItemsRecyclerView;
    this.downloadsLayoutContainer = downloadsLayoutContainer;
    this.filterTabs = filterTabs;
    this.filterTabsContainer = filterTabsContainer;
    this.noItemsFoundTextView = noItemsFoundTextView;
    this.nothingFoundBottomAd = nothingFoundBottomAd;
    this.nothingFoundLayout = nothingFoundLayout;
    this.swipeToRefresh = swipeToRefresh;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root stays detached, with no container to
    // resolve its layout attributes against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout parameters based on parent without attaching
    // it. When attaching, LayoutInflater returns parent instead of the root, so the attach is done
    // by hand.
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: any null lookup breaks here, leaving id set to the
    // failed resource id for the code after the block.
    missingId: {
      id = R.id.deleteSelectedButton;
      MaterialButton deleteSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteSelectedButton == null) {
        break missingId;
      }

      // Each remaining view follows the same pattern: id is assigned before the lookup, so it
      // always matches the lookup that just ran.
      id = R.id.downloadsBottomBannerAd;
      AdView downloadsBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (downloadsBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.downloadsItemsRecyclerView;
      RecyclerView downloadsItemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (downloadsItemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.downloadsLayoutContainer;
      LinearLayout downloadsLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadsLayoutContainer == null) {
        break missingId;
      }

      id = R.id.filterTabs;
      TabLayout filterTabs = ViewBindings.findChildViewById(rootView, id);
      if (filterTabs == null) {
        break missingId;
      }

      id = R.id.filterTabsContainer;
      ConstraintLayout filterTabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterTabsContainer == null) {
        break missingId;
      }

      id = R.id.noItemsFoundTextView;
      TextView noItemsFoundTextView = ViewBindings.findChildViewById(rootView, id);
      if (noItemsFoundTextView == null) {
        break missingId;
      }

      id = R.id.nothingFoundBottomAd;
      AdView nothingFoundBottomAd = ViewBindings.findChildViewById(rootView, id);
      if (nothingFoundBottomAd == null) {
        break missingId;
      }

      id = R.id.nothingFoundLayout;
      LinearLayout nothingFoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (nothingFoundLayout == null) {
        break missingId;
      }

      id = R.id.swipeToRefresh;
      SwipeRefreshLayout swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      id = R.id.vipIcon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // Only reached after all eleven lookups succeed; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new FragmentDownloadsBinding((CoordinatorLayout) rootView, deleteSelectedButton,
          downloadsBottomBannerAd, downloadsItemsRecyclerView, downloadsLayoutContainer, filterTabs,
          filterTabsContainer, noItemsFoundTextView, nothingFoundBottomAd, nothingFoundLayout,
          swipeToRefresh, vipIcon);
    }
    // For example, a layout lacking only vipIcon passes the first ten checks and reports vipIcon's
    // full resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException signals a missing required view, with the resource name in its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
