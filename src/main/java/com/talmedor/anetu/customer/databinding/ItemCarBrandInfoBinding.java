/*
 * Binds item_car_brand_info, whose only view is a TextView root. The binding has no child fields
 * and just returns that root from getRoot.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class ItemCarBrandInfoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemCarBrandInfoBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCarBrandInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCarBrandInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens after inflation and only on request, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_car_brand_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCarBrandInfoBinding bind(@NonNull View rootView) {
    // The explicit null check produces a NullPointerException with the message "rootView" before
    // the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than TextView throws ClassCastException here.
    return new ItemCarBrandInfoBinding((TextView) rootView);
  }
}
