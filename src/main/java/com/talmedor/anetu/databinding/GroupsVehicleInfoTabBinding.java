/*
 * Binds a ConstraintLayout panel holding a RecyclerView and three TextViews, found by id and kept
 * in public fields. It can be inflated on its own through inflate, or bound to an included subtree
 * through bind, as GroupsVehicleItemLayoutBinding does. bind resolves the four children in order
 * and throws on the first one that is absent.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class GroupsVehicleInfoTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This binding sets no adapter or layout manager on the list; it only stores the reference.
   */
  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final TextView tvBuyService;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvServiceDate;

  private GroupsVehicleInfoTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvTags, @NonNull TextView tvBuyService, @NonNull TextView tvInfo,
      @NonNull TextView tvServiceDate) {
    this.rootView = rootView;
    this.rvTags = rvTags;
    this.tvBuyService = tvBuyService;
    this.tvInfo = tvInfo;
    this.tvServiceDate = tvServiceDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsVehicleInfoTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so the panel comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsVehicleInfoTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groups_vehicle_info_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsVehicleInfoTabBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // These ids resolve against com.wwgps.puche.R while the layout is inflated from
      // com.talmedor.anetu.R, so the two must agree on these ids for the lookups to succeed.
      id = com.wwgps.puche.R.id.rvTags;
      RecyclerView rvTags = rootView.findViewById(id);
      if (rvTags == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvBuyService;
      TextView tvBuyService = rootView.findViewById(id);
      if (tvBuyService == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvInfo;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvServiceDate;
      TextView tvServiceDate = rootView.findViewById(id);
      if (tvServiceDate == null) {
        break missingId;
      }

      // Because a parent binding calls bind on an included view, a root of another type fails here
      // with ClassCastException from inside the parent's bind.
      return new GroupsVehicleInfoTabBinding((ConstraintLayout) rootView, rvTags, tvBuyService,
          tvInfo, tvServiceDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
