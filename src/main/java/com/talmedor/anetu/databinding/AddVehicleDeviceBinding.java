/*
 * Binds the add_vehicle_device layout, whose root is a BGASwipeItemLayout holding a delete
 * TextView, an IMEI EditText and a scan image. getRoot returns the swipe layout type, so callers
 * reach it without a cast. bind requires the three child ids and names the first absent one.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.talmedor.anetu.R;

public final class AddVehicleDeviceBinding implements ViewBinding {
  @NonNull
  private final BGASwipeItemLayout rootView;

  @NonNull
  public final TextView buttonDelete;

  @NonNull
  public final EditText editTextDeviceIMEI;

  @NonNull
  public final ImageView imageViewScan;

  private AddVehicleDeviceBinding(@NonNull BGASwipeItemLayout rootView,
      @NonNull TextView buttonDelete, @NonNull EditText editTextDeviceIMEI,
      @NonNull ImageView imageViewScan) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.editTextDeviceIMEI = editTextDeviceIMEI;
    this.imageViewScan = imageViewScan;
  }

  @Override
  @NonNull
  public BGASwipeItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddVehicleDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddVehicleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the swipe layout itself reaches bind. With attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.add_vehicle_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddVehicleDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by resource name.
    int id;
    missingId: {
      // buttonDelete is checked first, so it is reported before the other two when several ids are
      // absent.
      id = R.id.buttonDelete;
      TextView buttonDelete = rootView.findViewById(id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.editTextDeviceIMEI;
      EditText editTextDeviceIMEI = rootView.findViewById(id);
      if (editTextDeviceIMEI == null) {
        break missingId;
      }

      id = R.id.imageViewScan;
      ImageView imageViewScan = rootView.findViewById(id);
      if (imageViewScan == null) {
        break missingId;
      }

      // The root must be a BGASwipeItemLayout, or this cast throws ClassCastException.
      return new AddVehicleDeviceBinding((BGASwipeItemLayout) rootView, buttonDelete,
          editTextDeviceIMEI, imageViewScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
