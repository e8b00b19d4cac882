/*
 * Binds a screen layout with a LinearLayout root containing a RecyclerView and a LinearLayout
 * named tagProgress. Both inflate overloads route through bind. bind checks the list first and the
 * progress container second. It throws with the resource name of whichever one is absent first.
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

public final class VehicleFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null on a constructed instance, since bind refuses to construct one without it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout tagProgress;

  private VehicleFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout tagProgress) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.tagProgress = tagProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here; attaching waits for the explicit
    // addView so bind gets the screen root.
    View root = inflater.inflate(R.layout.vehicle_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The list ID comes from another package's R class, while tagProgress uses this module's R,
      // so the two lookups draw on different R classes.
      RecyclerView recyclerView = rootView.findViewById(com.wwgps.puche.R.id.recyclerView);
      if (recyclerView == null) {
        id = com.wwgps.puche.R.id.recyclerView;
        break missingId;
      }

      LinearLayout tagProgress = rootView.findViewById(R.id.tagProgress);
      if (tagProgress == null) {
        id = R.id.tagProgress;
        break missingId;
      }

      // Built only after both lookups succeed; the cast requires the layout root to be a
      // LinearLayout.
      return new VehicleFragmentBinding((LinearLayout) rootView, recyclerView, tagProgress);
    }
    // If both children are missing, only the recyclerView ID reaches this message, because its
    // check comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
