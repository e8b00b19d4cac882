/*
 * Binds the activity_navigation layout: a LinearLayout root with a title row holding a back key
 * and title text, a map, a car-follower view and a radio group of navigation types. Either inflate
 * overload passes the new tree to bind. bind looks up the six children in a fixed order, and on
 * the first one not found it throws with that id's resource name. Otherwise it builds the instance
 * through the private constructor, with every field non-null.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.talmedor.anetu.R;
import com.talmedor.anetu.common.view.CarFollowerView;

public final class ActivityNavigationBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout, so a root of another type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backKey;

  @NonNull
  public final CarFollowerView carFollowerView;

  /**
   * This is the map view placed in the tree, exposed directly, so any calls the map needs go to
   * this field.
   */
  @NonNull
  public final MapView naviMap;

  @NonNull
  public final RadioGroup naviTypes;

  @NonNull
  public final TextView textViewTITLE;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Private and only called from bind, after all six lookups have passed.
   */
  private ActivityNavigationBinding(@NonNull LinearLayout rootView, @NonNull ImageView backKey,
      @NonNull CarFollowerView carFollowerView, @NonNull MapView naviMap,
      @NonNull RadioGroup naviTypes, @NonNull TextView textViewTITLE,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.backKey = backKey;
    this.carFollowerView = carFollowerView;
    this.naviMap = naviMap;
    this.naviTypes = naviTypes;
    this.textViewTITLE = textViewTITLE;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; attaching is done only by addView below, which
    // throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a break, id still holds the id that failed. For example, if backKey is found but
    // carFollowerView is not, the message names carFollowerView.
    missingId: {
      id = R.id.backKey;
      ImageView backKey = rootView.findViewById(id);
      if (backKey == null) {
        break missingId;
      }

      id = R.id.carFollowerView;
      CarFollowerView carFollowerView = rootView.findViewById(id);
      if (carFollowerView == null) {
        break missingId;
      }

      id = R.id.naviMap;
      MapView naviMap = rootView.findViewById(id);
      if (naviMap == null) {
        break missingId;
      }

      // naviTypes, textViewTITLE and titleLayout take ids from the R class of another package;
      // backKey, carFollowerView and naviMap use this module's R.
      id = com.wwgps.puche.R.id.naviTypes;
      RadioGroup naviTypes = rootView.findViewById(id);
      if (naviTypes == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTITLE;
      TextView textViewTITLE = rootView.findViewById(id);
      if (textViewTITLE == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.titleLayout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      return new ActivityNavigationBinding((LinearLayout) rootView, backKey, carFollowerView,
          naviMap, naviTypes, textViewTITLE, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
