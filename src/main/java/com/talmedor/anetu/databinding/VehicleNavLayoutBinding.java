/*
 * Binds a navigation bar layout with a RelativeLayout root to five typed children: three
 * ImageViews, including navNext and navPre, plus the TextViews navInfo and navProgress. All five
 * IDs come from this module's R class. inflate builds the tree and defers to bind. bind looks up
 * the children in declaration order and either returns a complete binding or throws naming the
 * first absent view.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class VehicleNavLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this as a RelativeLayout, so a layout whose root has any other type fails with
   * ClassCastException at the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView navInfo;

  @NonNull
  public final ImageView navNext;

  @NonNull
  public final ImageView navPre;

  @NonNull
  public final TextView navProgress;

  /**
   * Parameter order matches the lookup order in bind, so adding a child means updating the field,
   * this constructor and bind together.
   */
  private VehicleNavLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView navInfo, @NonNull ImageView navNext, @NonNull ImageView navPre,
      @NonNull TextView navProgress) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.navInfo = navInfo;
    this.navNext = navNext;
    this.navPre = navPre;
    this.navProgress = navProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleNavLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleNavLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToRoot false keeps the returned view as the
    // bar root that bind needs.
    View root = inflater.inflate(R.layout.vehicle_nav_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleNavLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup that returns null stores its ID and breaks out of the labeled block, skipping
      // the remaining lookups and the constructor.
      ImageView imageView = rootView.findViewById(R.id.imageView);
      if (imageView == null) {
        id = R.id.imageView;
        break missingId;
      }

      TextView navInfo = rootView.findViewById(R.id.navInfo);
      if (navInfo == null) {
        id = R.id.navInfo;
        break missingId;
      }

      ImageView navNext = rootView.findViewById(R.id.navNext);
      if (navNext == null) {
        id = R.id.navNext;
        break missingId;
      }

      ImageView navPre = rootView.findViewById(R.id.navPre);
      if (navPre == null) {
        id = R.id.navPre;
        break missingId;
      }

      // The last check; passing it means all five children exist under the root.
      TextView navProgress = rootView.findViewById(R.id.navProgress);
      if (navProgress == null) {
        id = R.id.navProgress;
        break missingId;
      }

      // The root cast happens only after every child was found, so a wrong root type surfaces even
      // when no ID is missing.
      return new VehicleNavLayoutBinding((RelativeLayout) rootView, imageView, navInfo, navNext,
          navPre, navProgress);
    }
    // For example, if navPre is absent, imageView, navInfo and navNext were found, id holds
    // navPre's value, and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
