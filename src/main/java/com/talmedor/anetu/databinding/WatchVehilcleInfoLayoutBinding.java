/*
 * Looks up and holds typed references to the views of the watch_vehilcle_info_layout resource: a
 * pager, a radio group with a button, six action text views, an inner layout and a nested
 * navigation binding. Callers either inflate the layout through one of the two inflate overloads,
 * which both end in bind, or call bind directly on a view tree they already have. bind resolves
 * each id in a fixed order and builds the binding only when every view is found. Otherwise it
 * throws, naming the first missing id. The binding keeps no state besides these final references,
 * set once in the private constructor.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.talmedor.anetu.R;

public final class WatchVehilcleInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout percentLinearLayoutRoot;

  @NonNull
  public final ViewPager vehicleInfoPager;

  @NonNull
  public final RadioGroup vehicleInfoRadioGroup;

  /**
   * Holds a nested binding rather than a raw View, so the inner layout's views are reached through
   * it.
   */
  @NonNull
  public final VehicleNavLayoutBinding vehicleNavLayout;

  @NonNull
  public final RadioButton vehicleRadioButton;

  @NonNull
  public final TextView watchVehicleActionChart;

  @NonNull
  public final TextView watchVehicleActionFortify;

  @NonNull
  public final TextView watchVehicleActionLocationMode;

  @NonNull
  public final TextView watchVehicleActionNav;

  @NonNull
  public final TextView watchVehicleActionRecord;

  @NonNull
  public final TextView watchVehicleActionTrajectory;

  /**
   * Refers to the same object as rootView, since bind passes the cast root view for both
   * arguments.
   */
  @NonNull
  public final LinearLayout watchVehilcleInfoLayout;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so none of the arguments
   * reaching it are null.
   */
  private WatchVehilcleInfoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout percentLinearLayoutRoot, @NonNull ViewPager vehicleInfoPager,
      @NonNull RadioGroup vehicleInfoRadioGroup, @NonNull VehicleNavLayoutBinding vehicleNavLayout,
      @NonNull RadioButton vehicleRadioButton, @NonNull TextView watchVehicleActionChart,
      @NonNull TextView watchVehicleActionFortify, @NonNull TextView watchVehicleActionLocationMode,
      @NonNull TextView watchVehicleActionNav, @NonNull TextView watchVehicleActionRecord,
      @NonNull TextView watchVehicleActionTrajectory, @NonNull LinearLayout watchVehilcleInfoLayout) {
    this.rootView = rootView;
    this.percentLinearLayoutRoot = percentLinearLayoutRoot;
    this.vehicleInfoPager = vehicleInfoPager;
    this.vehicleInfoRadioGroup = vehicleInfoRadioGroup;
    this.vehicleNavLayout = vehicleNavLayout;
    this.vehicleRadioButton = vehicleRadioButton;
    this.watchVehicleActionChart = watchVehicleActionChart;
    this.watchVehicleActionFortify = watchVehicleActionFortify;
    this.watchVehicleActionLocationMode = watchVehicleActionLocationMode;
    this.watchVehicleActionNav = watchVehicleActionNav;
    this.watchVehicleActionRecord = watchVehicleActionRecord;
    this.watchVehicleActionTrajectory = watchVehicleActionTrajectory;
    this.watchVehilcleInfoLayout = watchVehilcleInfoLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchVehilcleInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatchVehilcleInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater take layout parameters from parent
    // without adding the view; the addView below attaches it when asked, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.watch_vehilcle_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatchVehilcleInfoLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // findViewById searches rootView and its descendants, and lookups run in this order, so only
      // the first missing view is reported; for example, if the pager and the radio group are both
      // absent, id holds R.id.vehicleInfoPager at the break.
      id = R.id.percentLinearLayoutRoot;
      LinearLayout percentLinearLayoutRoot = rootView.findViewById(id);
      if (percentLinearLayoutRoot == null) {
        break missingId;
      }

      id = R.id.vehicleInfoPager;
      ViewPager vehicleInfoPager = rootView.findViewById(id);
      if (vehicleInfoPager == null) {
        break missingId;
      }

      id = R.id.vehicleInfoRadioGroup;
      RadioGroup vehicleInfoRadioGroup = rootView.findViewById(id);
      if (vehicleInfoRadioGroup == null) {
        break missingId;
      }

      id = R.id.vehicleNavLayout;
      View vehicleNavLayout = rootView.findViewById(id);
      if (vehicleNavLayout == null) {
        break missingId;
      }
      // The found view is handed to VehicleNavLayoutBinding.bind, and its result, not the view, is
      // what this binding stores.
      VehicleNavLayoutBinding binding_vehicleNavLayout = VehicleNavLayoutBinding.bind(vehicleNavLayout);

      id = R.id.vehicleRadioButton;
      RadioButton vehicleRadioButton = rootView.findViewById(id);
      if (vehicleRadioButton == null) {
        break missingId;
      }

      id = R.id.watch_vehicle_action_chart;
      TextView watchVehicleActionChart = rootView.findViewById(id);
      if (watchVehicleActionChart == null) {
        break missingId;
      }

      id = R.id.watch_vehicle_action_fortify;
      TextView watchVehicleActionFortify = rootView.findViewById(id);
      if (watchVehicleActionFortify == null) {
        break missingId;
      }

      id = R.id.watch_vehicle_action_location_mode;
      TextView watchVehicleActionLocationMode = rootView.findViewById(id);
      if (watchVehicleActionLocationMode == null) {
        break missingId;
      }

      id = R.id.watch_vehicle_action_nav;
      TextView watchVehicleActionNav = rootView.findViewById(id);
      if (watchVehicleActionNav == null) {
        break missingId;
      }

      id = R.id.watch_vehicle_action_record;
      TextView watchVehicleActionRecord = rootView.findViewById(id);
      if (watchVehicleActionRecord == null) {
        break missingId;
      }

      id = R.id.watch_vehicle_action_trajectory;
      TextView watchVehicleActionTrajectory = rootView.findViewById(id);
      if (watchVehicleActionTrajectory == null) {
        break missingId;
      }

      // No lookup is done for this field: the root view itself is used, so the layout's root
      // element must be a LinearLayout or this cast throws ClassCastException.
      LinearLayout watchVehilcleInfoLayout = (LinearLayout) rootView;

      return new WatchVehilcleInfoLayoutBinding((LinearLayout) rootView,
          percentLinearLayoutRoot, vehicleInfoPager, vehicleInfoRadioGroup,
          binding_vehicleNavLayout, vehicleRadioButton, watchVehicleActionChart,
          watchVehicleActionFortify, watchVehicleActionLocationMode, watchVehicleActionNav,
          watchVehicleActionRecord, watchVehicleActionTrajectory, watchVehilcleInfoLayout);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name, of the form package:id/entry, which ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
