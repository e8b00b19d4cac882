/*
 * Binds the activity_vehicle_select layout, a LinearLayout root holding three image views, a
 * ClearableEditText, a TabLayout and a ViewPager. Callers either inflate through one of the
 * inflate methods or pass an existing root to bind. bind looks the six views up in a fixed order
 * and throws on the first one that is absent, so a binding object always has every field set.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.garrolia.xintent.view.ClearableEditText;
import com.google.android.material.tabs.TabLayout;
import com.talmedor.anetu.R;

public final class ActivityVehicleSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btAddCar;

  @NonNull
  public final ImageView btSetting;

  @NonNull
  public final ClearableEditText editTextSearch;

  @NonNull
  public final ImageView filter;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private ActivityVehicleSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btAddCar, @NonNull ImageView btSetting,
      @NonNull ClearableEditText editTextSearch, @NonNull ImageView filter,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btAddCar = btAddCar;
    this.btSetting = btSetting;
    this.editTextSearch = editTextSearch;
    this.filter = filter;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached. The caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the inflater returns the layout root and not the parent.
    // Attaching happens afterwards through addView, and only when requested.
    View root = inflater.inflate(R.layout.activity_vehicle_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleSelectBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.btAddCar;
      // The variable's type sets the result type of findViewById. A view with this id but of
      // another class throws ClassCastException here instead of being reported as missing.
      ImageView btAddCar = rootView.findViewById(id);
      if (btAddCar == null) {
        break missingId;
      }

      id = R.id.btSetting;
      ImageView btSetting = rootView.findViewById(id);
      if (btSetting == null) {
        break missingId;
      }

      id = R.id.editTextSearch;
      ClearableEditText editTextSearch = rootView.findViewById(id);
      if (editTextSearch == null) {
        break missingId;
      }

      id = R.id.filter;
      ImageView filter = rootView.findViewById(id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException after all
      // six lookups have passed.
      return new ActivityVehicleSelectBinding((LinearLayout) rootView, btAddCar, btSetting,
          editTextSearch, filter, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
