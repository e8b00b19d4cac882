/*
 * Binds the activity_fortify layout: a RelativeLayout root with a map view, a toolbar, start and
 * end time texts, a time picker row, cancle and sure buttons, and plate number, radius and active
 * time texts. Inflation goes through bind, which looks up all twelve children by id in a fixed
 * order. It stops at the first one that is absent and throws an exception naming it. When all
 * twelve are found, it passes them to the private constructor, whose argument order must match the
 * order of the fields it assigns.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.talmedor.anetu.R;
import com.talmedor.anetu.share.ToolbarX;

public final class ActivityFortifyBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. bind casts the given view to RelativeLayout, so a
   * root of another type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activeTime;

  @NonNull
  public final Button cancle;

  @NonNull
  public final ImageView chooseTime;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * This is the same MapView object that sits in the tree, not a copy, so any calls the map needs
   * go to this field.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final LinearLayout pickTime;

  @NonNull
  public final TextView plateNumber;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final Button sure;

  @NonNull
  public final TextView textViewRadius;

  @NonNull
  public final ToolbarX toolbar;

  /**
   * Private, so bind is the only way in. Each argument is assigned to the field of the same name;
   * swapping two arguments of the same type, such as startTime and endTime, would still compile.
   */
  private ActivityFortifyBinding(@NonNull RelativeLayout rootView, @NonNull TextView activeTime,
      @NonNull Button cancle, @NonNull ImageView chooseTime, @NonNull TextView endTime,
      @NonNull LinearLayout infoLayout, @NonNull MapView mapView,
      @NonNull LinearLayout pickTime, @NonNull TextView plateNumber, @NonNull TextView startTime,
      @NonNull Button sure, @NonNull TextView textViewRadius, @NonNull ToolbarX toolbar) {
    this.rootView = rootView;
    this.activeTime = activeTime;
    this.cancle = cancle;
    this.chooseTime = chooseTime;
    this.endTime = endTime;
    this.infoLayout = infoLayout;
    this.mapView = mapView;
    this.pickTime = pickTime;
    this.plateNumber = plateNumber;
    this.startTime = startTime;
    this.sure = sure;
    this.textViewRadius = textViewRadius;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFortifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFortifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching happens by addView, which
    // throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_fortify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFortifyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and the first null ends the block with id still set to it. For
    // example, if both endTime and sure are absent, the message names endTime, because it is
    // checked earlier.
    missingId: {
      id = R.id.activeTime;
      TextView activeTime = rootView.findViewById(id);
      if (activeTime == null) {
        break missingId;
      }

      id = R.id.cancle;
      Button cancle = rootView.findViewById(id);
      if (cancle == null) {
        break missingId;
      }

      id = R.id.chooseTime;
      ImageView chooseTime = rootView.findViewById(id);
      if (chooseTime == null) {
        break missingId;
      }

      id = R.id.endTime;
      TextView endTime = rootView.findViewById(id);
      if (endTime == null) {
        break missingId;
      }

      // infoLayout, mapView, plateNumber, textViewRadius and toolbar take their ids from the R
      // class of another package; the other seven use this module's R.
      id = com.wwgps.puche.R.id.infoLayout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.pickTime;
      LinearLayout pickTime = rootView.findViewById(id);
      if (pickTime == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.plateNumber;
      TextView plateNumber = rootView.findViewById(id);
      if (plateNumber == null) {
        break missingId;
      }

      id = R.id.startTime;
      TextView startTime = rootView.findViewById(id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.sure;
      Button sure = rootView.findViewById(id);
      if (sure == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewRadius;
      TextView textViewRadius = rootView.findViewById(id);
      if (textViewRadius == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.toolbar;
      ToolbarX toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded, so every field of the new instance is
      // non-null.
      return new ActivityFortifyBinding((RelativeLayout) rootView, activeTime, cancle, chooseTime,
          endTime, infoLayout, mapView, pickTime, plateNumber, startTime, sure, textViewRadius,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
