/*
 * Wraps the trip_item_layout row under a ConstraintLayout root: an action image, a street
 * container, and six text views for the date, cost time, start and end times and start and end
 * streets. inflate builds the layout and hands its root to bind. bind resolves the eight children
 * by ID in a fixed order and stores them in final fields. Only when all eight are found does it
 * construct the binding. Otherwise it throws a NullPointerException that names the first missing
 * ID. After that, callers fill the row through the public fields.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class TripItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final LinearLayout streetLayout;

  @NonNull
  public final TextView tvCostTime;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEndStreet;

  @NonNull
  public final TextView tvStartStreet;

  @NonNull
  public final TextView tvTimeEnd;

  @NonNull
  public final TextView tvTimeStart;

  private TripItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAction, @NonNull LinearLayout streetLayout,
      @NonNull TextView tvCostTime, @NonNull TextView tvDate, @NonNull TextView tvEndStreet,
      @NonNull TextView tvStartStreet, @NonNull TextView tvTimeEnd,
      @NonNull TextView tvTimeStart) {
    this.rootView = rootView;
    this.ivAction = ivAction;
    this.streetLayout = streetLayout;
    this.tvCostTime = tvCostTime;
    this.tvDate = tvDate;
    this.tvEndStreet = tvEndStreet;
    this.tvStartStreet = tvStartStreet;
    this.tvTimeEnd = tvTimeEnd;
    this.tvTimeStart = tvTimeStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached, with no parent layout params, for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root. The parent still supplies layout
    // params. Attaching happens only below and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.trip_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripItemLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    // id is updated before each of the eight lookups, so a break reports the view that stopped the
    // chain. For example, if tvTimeEnd is absent, every earlier lookup succeeds, id is tvTimeEnd's
    // ID, and tvTimeStart is never searched.
    missingId: {
      id = R.id.ivAction;
      ImageView ivAction = rootView.findViewById(id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.streetLayout;
      // streetLayout is cast to LinearLayout by this assignment. If the view with this ID is of
      // another type, the result is ClassCastException, not a missing-view error.
      LinearLayout streetLayout = rootView.findViewById(id);
      if (streetLayout == null) {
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

      id = R.id.tvStartStreet;
      TextView tvStartStreet = rootView.findViewById(id);
      if (tvStartStreet == null) {
        break missingId;
      }

      id = R.id.tvTimeEnd;
      TextView tvTimeEnd = rootView.findViewById(id);
      if (tvTimeEnd == null) {
        break missingId;
      }

      id = R.id.tvTimeStart;
      TextView tvTimeStart = rootView.findViewById(id);
      if (tvTimeStart == null) {
        break missingId;
      }

      // The constructor arguments follow the same order as the fields. The root must be a
      // ConstraintLayout, or this cast throws ClassCastException.
      return new TripItemLayoutBinding((ConstraintLayout) rootView, ivAction, streetLayout,
          tvCostTime, tvDate, tvEndStreet, tvStartStreet, tvTimeEnd, tvTimeStart);
    }
    // getResourceName turns the integer ID into its full name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
