/*
 * Binds the activity_main layout: a RelativeLayout root with a map view and its controls, meaning
 * zoom in and out texts inside a zoom row, locate, satellite, all-devices and message images, a
 * traffic check box, a back key and a float-menu toggle. Both inflate overloads hand the new tree
 * to bind. bind checks eleven ids in order and either builds an instance with every field set, or
 * throws for the first id it cannot find.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.talmedor.anetu.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * getRoot returns this. bind casts the given view to RelativeLayout, so a root of another type
   * throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView buttonMessage;

  @NonNull
  public final TextView buttonZoomBig;

  @NonNull
  public final TextView buttonZoomSmall;

  @NonNull
  public final ImageView imageViewLocate;

  @NonNull
  public final ImageView ivAllDevices;

  @NonNull
  public final ImageButton ivBackKey;

  @NonNull
  public final CheckBox ivTraffic;

  /**
   * Same view object as in the tree; its id is read from the R class of another package.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView satellite;

  @NonNull
  public final ImageButton toggleFloatMenus;

  @NonNull
  public final LinearLayout zoomLayout;

  /**
   * Only bind calls this, after every lookup has returned non-null, which is why all fields can be
   * marked NonNull.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView buttonMessage,
      @NonNull TextView buttonZoomBig, @NonNull TextView buttonZoomSmall,
      @NonNull ImageView imageViewLocate, @NonNull ImageView ivAllDevices,
      @NonNull ImageButton ivBackKey, @NonNull CheckBox ivTraffic, @NonNull MapView mapView,
      @NonNull ImageView satellite, @NonNull ImageButton toggleFloatMenus,
      @NonNull LinearLayout zoomLayout) {
    this.rootView = rootView;
    this.buttonMessage = buttonMessage;
    this.buttonZoomBig = buttonZoomBig;
    this.buttonZoomSmall = buttonZoomSmall;
    this.imageViewLocate = imageViewLocate;
    this.ivAllDevices = ivAllDevices;
    this.ivBackKey = ivBackKey;
    this.ivTraffic = ivTraffic;
    this.mapView = mapView;
    this.satellite = satellite;
    this.toggleFloatMenus = toggleFloatMenus;
    this.zoomLayout = zoomLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the root is returned detached but with layout params taken from
    // parent. With true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // After a break, id is the first id in this order that findViewById could not resolve in the
    // tree under rootView. For example, with ivTraffic missing, the message names ivTraffic even
    // if later views are missing too.
    missingId: {
      id = R.id.buttonMessage;
      ImageView buttonMessage = rootView.findViewById(id);
      if (buttonMessage == null) {
        break missingId;
      }

      id = R.id.buttonZoomBig;
      TextView buttonZoomBig = rootView.findViewById(id);
      if (buttonZoomBig == null) {
        break missingId;
      }

      id = R.id.buttonZoomSmall;
      TextView buttonZoomSmall = rootView.findViewById(id);
      if (buttonZoomSmall == null) {
        break missingId;
      }

      id = R.id.imageViewLocate;
      ImageView imageViewLocate = rootView.findViewById(id);
      if (imageViewLocate == null) {
        break missingId;
      }

      id = R.id.ivAllDevices;
      ImageView ivAllDevices = rootView.findViewById(id);
      if (ivAllDevices == null) {
        break missingId;
      }

      // ivBackKey and mapView use another package's R class; the other nine ids come from this
      // module's R.
      id = com.wwgps.puche.R.id.ivBackKey;
      ImageButton ivBackKey = rootView.findViewById(id);
      if (ivBackKey == null) {
        break missingId;
      }

      id = R.id.ivTraffic;
      CheckBox ivTraffic = rootView.findViewById(id);
      if (ivTraffic == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.mapView;
      MapView mapView = rootView.findViewById(id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.satellite;
      ImageView satellite = rootView.findViewById(id);
      if (satellite == null) {
        break missingId;
      }

      id = R.id.toggleFloatMenus;
      ImageButton toggleFloatMenus = rootView.findViewById(id);
      if (toggleFloatMenus == null) {
        break missingId;
      }

      id = R.id.zoomLayout;
      LinearLayout zoomLayout = rootView.findViewById(id);
      if (zoomLayout == null) {
        break missingId;
      }

      // Argument order follows the constructor; two adjacent ImageViews or TextViews could be
      // swapped without a compile error.
      return new ActivityMainBinding((RelativeLayout) rootView, buttonMessage, buttonZoomBig,
          buttonZoomSmall, imageViewLocate, ivAllDevices, ivBackKey, ivTraffic, mapView, satellite,
          toggleFloatMenus, zoomLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
