/*
 * Binds the activity_trip_info layout: a RelativeLayout root holding a LinearLayout, a MapView
 * from the com.amap maps library, a ToolbarX and three TextViews. The inflate overloads produce
 * the view tree and pass it to bind. bind looks up all six children in a fixed order and either
 * returns a binding with every field set or throws. Each instance is an immutable holder, and
 * nothing is shared between instances.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.share.ToolbarX;

public final class ActivityTripInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ToolbarX toolbar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvTime;

  private ActivityTripInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull MapView mapView, @NonNull ToolbarX toolbar,
      @NonNull TextView tvDate, @NonNull TextView tvDistance, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.mapView = mapView;
    this.toolbar = toolbar;
    this.tvDate = tvDate;
    this.tvDistance = tvDistance;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The no-parent overload passes null here, so the root gets no layout params from a parent.
    // attachToParent true with a null parent fails on the addView call below.
    View root = inflater.inflate(R.layout.activity_trip_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first missing child. If both tvDate and
    // tvTime were absent, id would still hold tvDate's ID when the block exits, and only that name
    // is reported.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = (LinearLayout) rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = (MapView) rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarX toolbar = (ToolbarX) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = (TextView) rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = (TextView) rootView.findViewById(id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new ActivityTripInfoBinding((RelativeLayout) rootView, bottomLayout, mapView, toolbar,
          tvDate, tvDistance, tvTime);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
