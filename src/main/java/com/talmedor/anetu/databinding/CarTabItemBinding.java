/*
 * Binds the car_tab_item layout, whose root is a Switch with no child views bound. bind only
 * checks the root for null and casts it, so the binding just exposes that Switch.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class CarTabItemBinding implements ViewBinding {
  @NonNull
  private final Switch rootView;

  private CarTabItemBinding(@NonNull Switch rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Switch getRoot() {
    return rootView;
  }

  @NonNull
  public static CarTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.car_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarTabItemBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path, so a null root is rejected explicitly
    // with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any root that is not a Switch throws ClassCastException here.
    return new CarTabItemBinding((Switch) rootView);
  }
}
