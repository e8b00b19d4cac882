/*
 * Binds device_data_layout, whose root is itself a RecyclerView. The public deviceDataChart field
 * and getRoot both refer to that same view, so no child lookup is needed.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class DeviceDataLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView deviceDataChart;

  private DeviceDataLayoutBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView deviceDataChart) {
    this.rootView = rootView;
    this.deviceDataChart = deviceDataChart;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceDataLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceDataLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_data_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceDataLayoutBinding bind(@NonNull View rootView) {
    // Because nothing is found by ID, the only failure checked is a null root, reported with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // deviceDataChart is the root cast to RecyclerView, not a child. A root of any other type
    // throws ClassCastException here.
    RecyclerView deviceDataChart = (RecyclerView) rootView;

    return new DeviceDataLayoutBinding((RecyclerView) rootView, deviceDataChart);
  }
}
