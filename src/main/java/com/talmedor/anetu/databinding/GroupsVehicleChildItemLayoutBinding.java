/*
 * Holds a layout whose whole content is one TextView, which getRoot returns. inflate creates it
 * from its layout, and bind wraps any given view after a null check and a cast.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class GroupsVehicleChildItemLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private GroupsVehicleChildItemLayoutBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsVehicleChildItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsVehicleChildItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is carried out by the addView below, not by the inflater, so parent must be
    // non-null whenever it is true.
    View root = inflater.inflate(R.layout.groups_vehicle_child_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsVehicleChildItemLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There are no children to look up, so this root cast is the only type check.
    return new GroupsVehicleChildItemLayoutBinding((TextView) rootView);
  }
}
