/*
 * Binds an action bar layout, a LinearLayout holding three TextViews, to typed fields. Creation
 * runs through inflate, which passes the parent only for layout params and attaches through
 * addView when asked. inflate then calls bind, which looks up the three views in order and throws
 * with the name of the first one missing, so a returned binding never has a null field.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

/**
 * Instances are immutable views of one inflated bar; rebinding a different tree needs another bind
 * call.
 */
public final class VehicleActionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonClearSelected;

  @NonNull
  public final TextView buttonSelectAll;

  @NonNull
  public final TextView buttonWatch;

  private VehicleActionBarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonClearSelected, @NonNull TextView buttonSelectAll,
      @NonNull TextView buttonWatch) {
    this.rootView = rootView;
    this.buttonClearSelected = buttonClearSelected;
    this.buttonSelectAll = buttonSelectAll;
    this.buttonWatch = buttonWatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the bar root, not the parent, is returned and handed to bind.
    View root = inflater.inflate(R.layout.vehicle_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleActionBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first two IDs come from this module's R and buttonWatch from another package's R. A
      // layout edit that drops or renames any of them makes bind throw rather than return a
      // binding with a null field.
      TextView buttonClearSelected = rootView.findViewById(R.id.buttonClearSelected);
      if (buttonClearSelected == null) {
        id = R.id.buttonClearSelected;
        break missingId;
      }

      TextView buttonSelectAll = rootView.findViewById(R.id.buttonSelectAll);
      if (buttonSelectAll == null) {
        id = R.id.buttonSelectAll;
        break missingId;
      }

      TextView buttonWatch = rootView.findViewById(com.wwgps.puche.R.id.buttonWatch);
      if (buttonWatch == null) {
        id = com.wwgps.puche.R.id.buttonWatch;
        break missingId;
      }

      // Reached only when all three lookups were non-null, which is what lets the fields carry
      // NonNull; the root must also be a LinearLayout for the cast.
      return new VehicleActionBarBinding((LinearLayout) rootView, buttonClearSelected,
          buttonSelectAll, buttonWatch);
    }
    // For example, if buttonSelectAll is absent, id holds its value and the message carries its
    // resource name, while buttonWatch is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
