/*
 * Binds a layout with a LinearLayout root that holds a PinnedExpandableListView, a LinearLayout
 * floatGroup and a RecyclerView. Callers get an instance from inflate, which creates the view tree
 * and optionally adds it to the parent, or from bind with an existing tree. bind checks the three
 * children in order and constructs the binding only when all of them exist.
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

import com.garrolia.phel.PinnedExpandableListView;
import com.talmedor.anetu.R;

public final class VehicleGroupFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up with the generic findViewById, so a view of a different class under this ID fails
   * with ClassCastException at assignment rather than with the missing-view exception.
   */
  @NonNull
  public final PinnedExpandableListView expandableListView;

  @NonNull
  public final LinearLayout floatGroup;

  @NonNull
  public final RecyclerView recyclerView;

  private VehicleGroupFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull PinnedExpandableListView expandableListView, @NonNull LinearLayout floatGroup,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.expandableListView = expandableListView;
    this.floatGroup = floatGroup;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleGroupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleGroupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, which bind requires;
    // the parent only contributes layout params.
    View root = inflater.inflate(R.layout.vehicle_group_fragment, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleGroupFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first two IDs resolve from this module's R class.
      PinnedExpandableListView expandableListView = rootView.findViewById(R.id.expandableListView);
      if (expandableListView == null) {
        id = R.id.expandableListView;
        break missingId;
      }

      LinearLayout floatGroup = rootView.findViewById(R.id.floatGroup);
      if (floatGroup == null) {
        id = R.id.floatGroup;
        break missingId;
      }

      // Unlike the other two lookups, this ID is taken from another package's R class.
      RecyclerView recyclerView = rootView.findViewById(com.wwgps.puche.R.id.recyclerView);
      if (recyclerView == null) {
        id = com.wwgps.puche.R.id.recyclerView;
        break missingId;
      }

      // Reached only when all three children are present; the LinearLayout cast on the root is the
      // last point that can fail.
      return new VehicleGroupFragmentBinding((LinearLayout) rootView, expandableListView,
          floatGroup, recyclerView);
    }
    // Names the first missing view in lookup order, so if the list view and floatGroup are both
    // absent, only the list view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
