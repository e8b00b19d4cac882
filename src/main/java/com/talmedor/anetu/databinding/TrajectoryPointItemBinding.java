/*
 * Holds one inflated trajectory point row and exposes its seven child views as typed fields, so
 * callers skip repeated lookups. An instance comes from one of two routes. The two inflate methods
 * create the row layout and pass it on, or a caller hands an existing view straight to bind.
 * Either way bind finds each child by ID in a fixed order and builds the instance only when all of
 * them are present. Otherwise it throws and names the missing view.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

/**
 * Every field is final and set once in the private constructor, so a binding stays tied to the
 * single view tree that bind walked.
 */
public final class TrajectoryPointItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root to LinearLayout, so a layout
   * with any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout infoLayout1;

  @NonNull
  public final TextView trajectoryAddress;

  @NonNull
  public final TextView trajectoryDate;

  @NonNull
  public final ImageView trajectoryDirection;

  @NonNull
  public final ImageView trajectoryLocationType;

  @NonNull
  public final TextView trajectorySpeed;

  @NonNull
  public final TextView trajectoryStatus;

  /**
   * Private, so instances only come from bind, which reaches this call after all seven lookups
   * returned non-null views.
   */
  private TrajectoryPointItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout infoLayout1, @NonNull TextView trajectoryAddress,
      @NonNull TextView trajectoryDate, @NonNull ImageView trajectoryDirection,
      @NonNull ImageView trajectoryLocationType, @NonNull TextView trajectorySpeed,
      @NonNull TextView trajectoryStatus) {
    this.rootView = rootView;
    this.infoLayout1 = infoLayout1;
    this.trajectoryAddress = trajectoryAddress;
    this.trajectoryDate = trajectoryDate;
    this.trajectoryDirection = trajectoryDirection;
    this.trajectoryLocationType = trajectoryLocationType;
    this.trajectorySpeed = trajectorySpeed;
    this.trajectoryStatus = trajectoryStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrajectoryPointItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params derived from a parent and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrajectoryPointItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given: the parent only supplies
    // layout params, and attaching happens below through addView, so bind always receives the row
    // root rather than the parent.
    View root = inflater.inflate(R.layout.trajectory_point_item, parent, false);
    // A true flag with a null parent reaches addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrajectoryPointItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit: a lookup that returns null records its ID and
    // breaks out, which skips the constructor and falls through to the throw below, so only the
    // first missing ID is reported.
    missingId: {
      LinearLayout infoLayout1 = rootView.findViewById(R.id.infoLayout1);
      if (infoLayout1 == null) {
        id = R.id.infoLayout1;
        break missingId;
      }

      // This lookup and the ones after it resolve IDs from another package's R class, not this
      // module's R, which only infoLayout1 uses.
      TextView trajectoryAddress = rootView.findViewById(com.wwgps.puche.R.id.trajectoryAddress);
      if (trajectoryAddress == null) {
        id = com.wwgps.puche.R.id.trajectoryAddress;
        break missingId;
      }

      TextView trajectoryDate = rootView.findViewById(com.wwgps.puche.R.id.trajectoryDate);
      if (trajectoryDate == null) {
        id = com.wwgps.puche.R.id.trajectoryDate;
        break missingId;
      }

      ImageView trajectoryDirection = rootView.findViewById(com.wwgps.puche.R.id.trajectoryDirection);
      if (trajectoryDirection == null) {
        id = com.wwgps.puche.R.id.trajectoryDirection;
        break missingId;
      }

      ImageView trajectoryLocationType = rootView.findViewById(com.wwgps.puche.R.id.trajectoryLocationType);
      if (trajectoryLocationType == null) {
        id = com.wwgps.puche.R.id.trajectoryLocationType;
        break missingId;
      }

      TextView trajectorySpeed = rootView.findViewById(com.wwgps.puche.R.id.trajectorySpeed);
      if (trajectorySpeed == null) {
        id = com.wwgps.puche.R.id.trajectorySpeed;
        break missingId;
      }

      TextView trajectoryStatus = rootView.findViewById(com.wwgps.puche.R.id.trajectoryStatus);
      if (trajectoryStatus == null) {
        id = com.wwgps.puche.R.id.trajectoryStatus;
        break missingId;
      }

      // The root cast is checked only here, after every child was found.
      return new TrajectoryPointItemBinding((LinearLayout) rootView, infoLayout1, trajectoryAddress,
          trajectoryDate, trajectoryDirection, trajectoryLocationType, trajectorySpeed,
          trajectoryStatus);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message says
    // which view the layout lacks instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
