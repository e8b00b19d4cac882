/*
 * Gives typed access to the activity_trajectory layout: a RelativeLayout holding an AMap MapView,
 * a Toolbar, a ProgressBar, image controls, many TextViews, some inner layouts and an included
 * point-item layout. inflate builds the layout and passes the root to bind, which resolves
 * twenty-seven children by id in a fixed order. The included layout is not kept as a raw view. Its
 * root is handed to TrajectoryPointItemBinding.bind and that nested binding is stored, so its own
 * children are reached through trajectoryPointItem. An instance exists only when every lookup has
 * succeeded.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.talmedor.anetu.R;

public final class ActivityTrajectoryBinding implements ViewBinding {
  /**
   * The root of the inflated layout, returned by getRoot. bind fills it by casting the view it
   * receives to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final LinearLayout label;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  /**
   * Held only as a reference. This class calls no MapView methods, so any setup or lifecycle
   * handling for the map belongs to the code that owns the binding.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView noDataTip;

  @NonNull
  public final RelativeLayout pointInfoBar;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout rightDataLayout;

  @NonNull
  public final ImageView selectTime;

  @NonNull
  public final TextView textViewAvgSpeed;

  @NonNull
  public final TextView textViewEndTime;

  @NonNull
  public final TextView textViewProductNum;

  @NonNull
  public final TextView textViewStartTime;

  @NonNull
  public final TextView textViewStatus;

  @NonNull
  public final TextView textViewTotalDistance;

  @NonNull
  public final TextView textViewTotalTime;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView trajectoryPlay;

  /**
   * A nested binding, not a View. bind wraps the view found under the trajectory_point_item id
   * with TrajectoryPointItemBinding.bind, so use that binding's getRoot when the included view
   * itself is needed.
   */
  @NonNull
  public final TrajectoryPointItemBinding trajectoryPointItem;

  @NonNull
  public final ImageView trajectorySetting;

  @NonNull
  public final TextView tvSpeed;

  /**
   * Private, so the only way to get an instance is bind after all twenty-seven lookups succeed.
   * Arguments are stored as given, in the same order as the fields.
   */
  private ActivityTrajectoryBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout content,
      @NonNull RelativeLayout infoLayout, @NonNull LinearLayout label, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView label5, @NonNull TextView label6, @NonNull MapView mapView,
      @NonNull TextView noDataTip, @NonNull RelativeLayout pointInfoBar,
      @NonNull ProgressBar progress, @NonNull LinearLayout rightDataLayout,
      @NonNull ImageView selectTime, @NonNull TextView textViewAvgSpeed,
      @NonNull TextView textViewEndTime, @NonNull TextView textViewProductNum,
      @NonNull TextView textViewStartTime, @NonNull TextView textViewStatus,
      @NonNull TextView textViewTotalDistance, @NonNull TextView textViewTotalTime,
      @NonNull Toolbar toolbar, @NonNull ImageView trajectoryPlay,
      @NonNull TrajectoryPointItemBinding trajectoryPointItem, @NonNull ImageView trajectorySetting,
      @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.content = content;
    this.infoLayout = infoLayout;
    this.label = label;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.mapView = mapView;
    this.noDataTip = noDataTip;
    this.pointInfoBar = pointInfoBar;
    this.progress = progress;
    this.rightDataLayout = rightDataLayout;
    this.selectTime = selectTime;
    this.textViewAvgSpeed = textViewAvgSpeed;
    this.textViewEndTime = textViewEndTime;
    this.textViewProductNum = textViewProductNum;
    this.textViewStartTime = textViewStartTime;
    this.textViewStatus = textViewStatus;
    this.textViewTotalDistance = textViewTotalDistance;
    this.textViewTotalTime = textViewTotalTime;
    this.toolbar = toolbar;
    this.trajectoryPlay = trajectoryPlay;
    this.trajectoryPointItem = trajectoryPointItem;
    this.trajectorySetting = trajectorySetting;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrajectoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrajectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because attachToRoot is false. The addView below
    // attaches the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_trajectory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrajectoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Every lookup below assigns id first, then breaks out of this block on null. Example: with
    // content found and infoLayout absent, id already holds the infoLayout id, so the exception
    // after the block names infoLayout and none of the later lookups run.
    missingId: {
      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.infoLayout;
      RelativeLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.label;
      LinearLayout label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // The six numbered label TextViews are checked one after another. The first absent one ends
      // the chain, and its id is the one reported.
      id = R.id.label1;
      TextView label1 = rootView.findViewById(id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = rootView.findViewById(id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = rootView.findViewById(id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label4;
      TextView label4 = rootView.findViewById(id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.label5;
      TextView label5 = rootView.findViewById(id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.label6;
      TextView label6 = rootView.findViewById(id);
      if (label6 == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.noDataTip;
      TextView noDataTip = rootView.findViewById(id);
      if (noDataTip == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.pointInfoBar;
      RelativeLayout pointInfoBar = rootView.findViewById(id);
      if (pointInfoBar == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rightDataLayout;
      LinearLayout rightDataLayout = rootView.findViewById(id);
      if (rightDataLayout == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.selectTime;
      ImageView selectTime = rootView.findViewById(id);
      if (selectTime == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewAvgSpeed;
      TextView textViewAvgSpeed = rootView.findViewById(id);
      if (textViewAvgSpeed == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewEndTime;
      TextView textViewEndTime = rootView.findViewById(id);
      if (textViewEndTime == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewProductNum;
      TextView textViewProductNum = rootView.findViewById(id);
      if (textViewProductNum == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewStartTime;
      TextView textViewStartTime = rootView.findViewById(id);
      if (textViewStartTime == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewStatus;
      TextView textViewStatus = rootView.findViewById(id);
      if (textViewStatus == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTotalDistance;
      TextView textViewTotalDistance = rootView.findViewById(id);
      if (textViewTotalDistance == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTotalTime;
      TextView textViewTotalTime = rootView.findViewById(id);
      if (textViewTotalTime == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.trajectoryPlay;
      ImageView trajectoryPlay = rootView.findViewById(id);
      if (trajectoryPlay == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.trajectory_point_item;
      // Typed as a plain View, because only the include's presence is checked here. Its children
      // are resolved by the nested bind on the next line.
      View trajectoryPointItem = rootView.findViewById(id);
      if (trajectoryPointItem == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates out of this method before
      // trajectorySetting and tvSpeed are checked. It is not converted into the missing-view
      // message below.
      TrajectoryPointItemBinding binding_trajectoryPointItem = TrajectoryPointItemBinding.bind(trajectoryPointItem);

      id = com.wwgps.puche.R.id.trajectorySetting;
      ImageView trajectorySetting = rootView.findViewById(id);
      if (trajectorySetting == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvSpeed;
      TextView tvSpeed = rootView.findViewById(id);
      if (tvSpeed == null) {
        break missingId;
      }

      // The constructor receives the nested binding in place of the include view. The root cast
      // throws ClassCastException if the root is not a RelativeLayout.
      return new ActivityTrajectoryBinding((RelativeLayout) rootView, content, infoLayout, label,
          label1, label2, label3, label4, label5, label6, mapView, noDataTip, pointInfoBar, progress,
          rightDataLayout, selectTime, textViewAvgSpeed, textViewEndTime, textViewProductNum,
          textViewStartTime, textViewStatus, textViewTotalDistance, textViewTotalTime, toolbar,
          trajectoryPlay, binding_trajectoryPointItem, trajectorySetting, tvSpeed);
    }
    // Reached only through a break. getResourceName turns the last id tried into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
