/*
 * Looks up and holds typed references to the views of the watch_vehilcle_info_product resource: a
 * RoundButton, a RecyclerView and a LinearLayout, under a LinearLayout root. Both inflate
 * overloads end in bind, which resolves the three ids in order. It returns the binding only when
 * all are found, and otherwise throws with the first missing id's name.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

import ezy.ui.view.RoundButton;

public final class WatchVehilcleInfoProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundButton btRefreshLocation;

  @NonNull
  public final RecyclerView recyclerViewProducts;

  @NonNull
  public final LinearLayout refreshLocationLayout;

  private WatchVehilcleInfoProductBinding(@NonNull LinearLayout rootView,
      @NonNull RoundButton btRefreshLocation, @NonNull RecyclerView recyclerViewProducts,
      @NonNull LinearLayout refreshLocationLayout) {
    this.rootView = rootView;
    this.btRefreshLocation = btRefreshLocation;
    this.recyclerViewProducts = recyclerViewProducts;
    this.refreshLocationLayout = refreshLocationLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchVehilcleInfoProductBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters by a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatchVehilcleInfoProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; the view is attached by addView below, which
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.watch_vehilcle_info_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatchVehilcleInfoProductBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups go in this order, so if both btRefreshLocation and refreshLocationLayout are
      // absent, only btRefreshLocation is named in the exception.
      id = R.id.btRefreshLocation;
      RoundButton btRefreshLocation = rootView.findViewById(id);
      if (btRefreshLocation == null) {
        break missingId;
      }

      id = R.id.recyclerViewProducts;
      RecyclerView recyclerViewProducts = rootView.findViewById(id);
      if (recyclerViewProducts == null) {
        break missingId;
      }

      id = R.id.refreshLocationLayout;
      LinearLayout refreshLocationLayout = rootView.findViewById(id);
      if (refreshLocationLayout == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new WatchVehilcleInfoProductBinding((LinearLayout) rootView, btRefreshLocation,
          recyclerViewProducts, refreshLocationLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
