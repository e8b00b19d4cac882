/*
 * Wraps the prod_power_type_txt layout, whose root is a single TextView returned by getRoot.
 * inflate builds the view, and bind checks that it is non-null before casting it. No child lookups
 * take place.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ProdPowerTypeTxtBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ProdPowerTypeTxtBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProdPowerTypeTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProdPowerTypeTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment is a separate addView call.
    View root = inflater.inflate(R.layout.prod_power_type_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProdPowerTypeTxtBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextView. Any other type throws ClassCastException here, after the null
    // check above has passed.
    return new ProdPowerTypeTxtBinding((TextView) rootView);
  }
}
