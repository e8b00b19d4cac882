/*
 * Binds the eleven views of the recent_trip_layout resource, whose root is a LinearLayout. The
 * class is used on its own through inflate. MainDrawerContentLayoutBinding also calls its bind to
 * wrap the included view with id recent_trip_layout. bind finds each view by id in a fixed order
 * and throws with the name of the first missing id, so a binding exists only when every view is
 * present.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class RecentTripLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind only checks that a view of this class exists under the id guideline.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Declared as RelativeLayout, so the view under the id linearLayout must be a RelativeLayout or
   * a subclass; otherwise bind fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout linearLayout;

  @NonNull
  public final RelativeLayout points;

  @NonNull
  public final TextView showTripList;

  @NonNull
  public final TextView tvCostTime;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEndStreet;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvMiles;

  @NonNull
  public final TextView tvStartStreet;

  @NonNull
  public final TextView tvStartTime;

  private RecentTripLayoutBinding(@NonNull LinearLayout rootView, @NonNull Guideline guideline,
      @NonNull RelativeLayout linearLayout, @NonNull RelativeLayout points,
      @NonNull TextView showTripList, @NonNull TextView tvCostTime, @NonNull TextView tvDate,
      @NonNull TextView tvEndStreet, @NonNull TextView tvEndTime, @NonNull TextView tvMiles,
      @NonNull TextView tvStartStreet, @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.linearLayout = linearLayout;
    this.points = points;
    this.showTripList = showTripList;
    this.tvCostTime = tvCostTime;
    this.tvDate = tvDate;
    this.tvEndStreet = tvEndStreet;
    this.tvEndTime = tvEndTime;
    this.tvMiles = tvMiles;
    this.tvStartStreet = tvStartStreet;
    this.tvStartTime = tvStartTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentTripLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root's layout attributes unresolved. An including layout
    // reaches this class through bind instead.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentTripLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the LinearLayout root because attachToRoot is false; the parent only shapes the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.recent_trip_layout, parent, false);
    // Attaching requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentTripLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id always holds the id of the view being looked up, so a break reports exactly that view.
    // When bind is called from MainDrawerContentLayoutBinding.bind, the exception propagates out
    // of that call too.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      RelativeLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.points;
      RelativeLayout points = rootView.findViewById(id);
      if (points == null) {
        break missingId;
      }

      id = R.id.showTripList;
      TextView showTripList = rootView.findViewById(id);
      if (showTripList == null) {
        break missingId;
      }

      id = R.id.tvCostTime;
      TextView tvCostTime = rootView.findViewById(id);
      if (tvCostTime == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvEndStreet;
      TextView tvEndStreet = rootView.findViewById(id);
      if (tvEndStreet == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = rootView.findViewById(id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvMiles;
      TextView tvMiles = rootView.findViewById(id);
      if (tvMiles == null) {
        break missingId;
      }

      id = R.id.tvStartStreet;
      TextView tvStartStreet = rootView.findViewById(id);
      if (tvStartStreet == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = rootView.findViewById(id);
      if (tvStartTime == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a LinearLayout. When an included view is
      // being wrapped, that view itself must be a LinearLayout.
      return new RecentTripLayoutBinding((LinearLayout) rootView, guideline, linearLayout, points,
          showTripList, tvCostTime, tvDate, tvEndStreet, tvEndTime, tvMiles, tvStartStreet,
          tvStartTime);
    }
    // Builds the message from the resource name, for example "<package>:id/tvMiles" when tvMiles
    // is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
