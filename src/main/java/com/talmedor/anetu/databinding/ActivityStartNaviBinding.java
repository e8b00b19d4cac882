/*
 * Gives typed access to the activity_start_navi layout: a Button, an AMapNaviView from the AMap
 * navigation library and a TextView under a FrameLayout root. inflate creates the layout and
 * passes the root to bind. bind finds the three children by id in order and builds the instance
 * only if all three are present; otherwise it throws, naming the first missing id.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.navi.AMapNaviView;
import com.talmedor.anetu.R;

public final class ActivityStartNaviBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btRecalculateRoute;

  /**
   * Held only as a reference. This class calls nothing on it, so all handling of the navigation
   * view happens in the code that owns the binding.
   */
  @NonNull
  public final AMapNaviView naviView;

  @NonNull
  public final TextView textViewTip;

  private ActivityStartNaviBinding(@NonNull FrameLayout rootView,
      @NonNull Button btRecalculateRoute, @NonNull AMapNaviView naviView,
      @NonNull TextView textViewTip) {
    this.rootView = rootView;
    this.btRecalculateRoute = btRecalculateRoute;
    this.naviView = naviView;
    this.textViewTip = textViewTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartNaviBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the root is added explicitly
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_start_navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartNaviBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Three lookups run in order. Example: if the first two succeed and textViewTip is absent, the
    // break leaves id at the textViewTip id, and that resource name goes into the exception
    // message.
    missingId: {
      id = com.wwgps.puche.R.id.btRecalculateRoute;
      Button btRecalculateRoute = rootView.findViewById(id);
      if (btRecalculateRoute == null) {
        break missingId;
      }

      id = R.id.navi_view;
      AMapNaviView naviView = rootView.findViewById(id);
      if (naviView == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTip;
      TextView textViewTip = rootView.findViewById(id);
      if (textViewTip == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a FrameLayout fails with
      // ClassCastException instead of the missing-view message.
      return new ActivityStartNaviBinding((FrameLayout) rootView, btRecalculateRoute, naviView,
          textViewTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
