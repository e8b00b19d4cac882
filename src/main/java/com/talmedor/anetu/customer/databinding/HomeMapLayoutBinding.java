/*
 * Binds home_map_layout: a FrameLayout root with a LinearLayout, TextViews, an ImageButton, a
 * NestedMapView, a StatusTextView and an included location panel. bind looks up the children in
 * declaration order. For the include, it finds the included root by ID and delegates to
 * CurrentLocationLayoutBinding.bind, which exposes the panel's own views through the
 * currentLocationLayout field. Any missing view stops the process with a NullPointerException, so
 * a returned binding has every field set.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrolia.statustv.StatusTextView;
import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.customer.view.NestedMapView;

public final class HomeMapLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout addDevice;

  @NonNull
  public final TextView addDeviceLabel;

  @NonNull
  public final TextView connectDevice;

  /**
   * This field is a nested binding rather than a view. Its getRoot is the included RelativeLayout,
   * and its fields are tvAddress, tvDistance and tvFind.
   */
  @NonNull
  public final CurrentLocationLayoutBinding currentLocationLayout;

  @NonNull
  public final ImageButton ivYDSF;

  @NonNull
  public final NestedMapView mapView;

  @NonNull
  public final StatusTextView tvOnlineStatus;

  @NonNull
  public final TextView tvTip;

  private HomeMapLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout addDevice,
      @NonNull TextView addDeviceLabel, @NonNull TextView connectDevice,
      @NonNull CurrentLocationLayoutBinding currentLocationLayout, @NonNull ImageButton ivYDSF,
      @NonNull NestedMapView mapView, @NonNull StatusTextView tvOnlineStatus,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.addDevice = addDevice;
    this.addDeviceLabel = addDeviceLabel;
    this.connectDevice = connectDevice;
    this.currentLocationLayout = currentLocationLayout;
    this.ivYDSF = ivYDSF;
    this.mapView = mapView;
    this.tvOnlineStatus = tvOnlineStatus;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMapLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params without the root being attached. attachToParent true then adds
    // the root and requires a non-null parent.
    View root = inflater.inflate(R.layout.home_map_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMapLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break exits with id holding the first missing ID. For example, if addDevice and
    // addDeviceLabel are found but connectDevice is not, the message names connectDevice and the
    // include is never checked.
    missingId: {
      id = R.id.addDevice;
      LinearLayout addDevice = (LinearLayout) rootView.findViewById(id);
      if (addDevice == null) {
        break missingId;
      }

      id = R.id.addDeviceLabel;
      TextView addDeviceLabel = (TextView) rootView.findViewById(id);
      if (addDeviceLabel == null) {
        break missingId;
      }

      id = R.id.connectDevice;
      TextView connectDevice = (TextView) rootView.findViewById(id);
      if (connectDevice == null) {
        break missingId;
      }

      id = R.id.current_location_layout;
      // This is fetched as a plain View because only the included root's existence is checked
      // here. Its type is checked later by the nested bind's RelativeLayout cast.
      View current_location_layout = rootView.findViewById(id);
      if (current_location_layout == null) {
        break missingId;
      }
      // If the include is present but one of its own children is missing, the nested bind throws
      // with that child's name. In that case this method's later lookups do not run.
      CurrentLocationLayoutBinding currentLocationLayout = CurrentLocationLayoutBinding.bind(current_location_layout);

      id = R.id.ivYDSF;
      ImageButton ivYDSF = (ImageButton) rootView.findViewById(id);
      if (ivYDSF == null) {
        break missingId;
      }

      id = R.id.mapView;
      NestedMapView mapView = (NestedMapView) rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.tvOnlineStatus;
      StatusTextView tvOnlineStatus = (StatusTextView) rootView.findViewById(id);
      if (tvOnlineStatus == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = (TextView) rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      return new HomeMapLayoutBinding((FrameLayout) rootView, addDevice, addDeviceLabel,
          connectDevice, currentLocationLayout, ivYDSF, mapView, tvOnlineStatus, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
