/*
 * Binds current_location_layout, a RelativeLayout holding two TextViews and a RoundButton. Besides
 * being inflated on its own, its bind method is called by HomeMapLayoutBinding for the included
 * view with ID current_location_layout. In that case a missing child here surfaces as this class's
 * exception during the outer bind.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

import ezy.ui.view.RoundButton;

public final class CurrentLocationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final RoundButton tvFind;

  private CurrentLocationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvAddress, @NonNull TextView tvDistance, @NonNull RoundButton tvFind) {
    this.rootView = rootView;
    this.tvAddress = tvAddress;
    this.tvDistance = tvDistance;
    this.tvFind = tvFind;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrentLocationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrentLocationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. attachToParent true adds it to parent, which must then be
    // non-null.
    View root = inflater.inflate(R.layout.current_location_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrentLocationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first absent child among tvAddress,
    // tvDistance and tvFind, in that order.
    missingId: {
      id = R.id.tvAddress;
      TextView tvAddress = (TextView) rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = (TextView) rootView.findViewById(id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvFind;
      RoundButton tvFind = (RoundButton) rootView.findViewById(id);
      if (tvFind == null) {
        break missingId;
      }

      // The RelativeLayout cast also applies when bind is called from HomeMapLayoutBinding, so the
      // included view must itself be a RelativeLayout.
      return new CurrentLocationLayoutBinding((RelativeLayout) rootView, tvAddress, tvDistance,
          tvFind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
