/*
 * Binds a LinearLayout vehicle row and exposes its parts as public final fields: checkboxes, title
 * and status texts, a RecyclerView of devices, a CommonTabLayout and a nested info panel. inflate
 * builds the row and hands it to bind, which resolves each child by id in declaration order and
 * stops at the first one missing. The nested panel is passed in turn to
 * GroupsVehicleInfoTabBinding.bind, so its own four children must also be present for this binding
 * to be built.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.flyco.tablayout.CommonTabLayout;
import com.talmedor.anetu.R;

public final class GroupsVehicleItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final RecyclerView devicesRecyclerView;

  @NonNull
  public final CheckBox followStatus;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final CheckBox onlineStatus;

  /**
   * rootLayout is the same object as rootView, so the root can be reached through this field as
   * well as through getRoot.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final CommonTabLayout tabLayout;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvCarStatus;

  @NonNull
  public final TextView tvDueService;

  @NonNull
  public final TextView tvGroup;

  /**
   * This field is a nested binding rather than a View; its fields reach the panel's children
   * directly, and its getRoot returns the included ConstraintLayout.
   */
  @NonNull
  public final GroupsVehicleInfoTabBinding vehicleInfoTab;

  private GroupsVehicleItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox, @NonNull RecyclerView devicesRecyclerView,
      @NonNull CheckBox followStatus, @NonNull LinearLayout infoLayout,
      @NonNull CheckBox onlineStatus, @NonNull LinearLayout rootLayout,
      @NonNull CommonTabLayout tabLayout, @NonNull TextView textViewTitle,
      @NonNull LinearLayout titleLayout, @NonNull TextView tvCarStatus,
      @NonNull TextView tvDueService, @NonNull TextView tvGroup,
      @NonNull GroupsVehicleInfoTabBinding vehicleInfoTab) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.devicesRecyclerView = devicesRecyclerView;
    this.followStatus = followStatus;
    this.infoLayout = infoLayout;
    this.onlineStatus = onlineStatus;
    this.rootLayout = rootLayout;
    this.tabLayout = tabLayout;
    this.textViewTitle = textViewTitle;
    this.titleLayout = titleLayout;
    this.tvCarStatus = tvCarStatus;
    this.tvDueService = tvDueService;
    this.tvGroup = tvGroup;
    this.vehicleInfoTab = vehicleInfoTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsVehicleItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsVehicleItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets parent supply layout params for the row; if attaching
    // is asked for, the addView below does it.
    View root = inflater.inflate(R.layout.groups_vehicle_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsVehicleItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in this order and only the first missing child is reported; for example, if both
    // infoLayout and tabLayout are absent, the message names infoLayout.
    missingId: {
      id = com.wwgps.puche.R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.devicesRecyclerView;
      RecyclerView devicesRecyclerView = rootView.findViewById(id);
      if (devicesRecyclerView == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.followStatus;
      CheckBox followStatus = rootView.findViewById(id);
      if (followStatus == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.infoLayout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.onlineStatus;
      CheckBox onlineStatus = rootView.findViewById(id);
      if (onlineStatus == null) {
        break missingId;
      }

      // This cast happens partway through the sequence, so a root that is not a LinearLayout
      // throws ClassCastException here, before tabLayout and the later children are checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = com.wwgps.puche.R.id.tabLayout;
      CommonTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.titleLayout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvCarStatus;
      TextView tvCarStatus = rootView.findViewById(id);
      if (tvCarStatus == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvDueService;
      TextView tvDueService = rootView.findViewById(id);
      if (tvDueService == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvGroup;
      TextView tvGroup = rootView.findViewById(id);
      if (tvGroup == null) {
        break missingId;
      }

      // This lookup only finds the included panel by its vehicle_info_tab id; the panel's own
      // children are checked separately by its bind.
      id = com.wwgps.puche.R.id.vehicle_info_tab;
      View vehicleInfoTab = rootView.findViewById(id);
      if (vehicleInfoTab == null) {
        break missingId;
      }
      // If a child is missing inside the panel, this call throws its own NullPointerException
      // naming that child, so this block's missingId handling never sees it.
      GroupsVehicleInfoTabBinding binding_vehicleInfoTab = GroupsVehicleInfoTabBinding.bind(vehicleInfoTab);

      return new GroupsVehicleItemLayoutBinding((LinearLayout) rootView, checkBox,
          devicesRecyclerView, followStatus, infoLayout, onlineStatus, rootLayout, tabLayout,
          textViewTitle, titleLayout, tvCarStatus, tvDueService, tvGroup, binding_vehicleInfoTab);
    }
    // Reached only through a break, with id left at the failed lookup; the name is resolved
    // through rootView's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
