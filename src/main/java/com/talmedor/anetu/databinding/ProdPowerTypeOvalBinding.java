/*
 * Wraps the prod_power_type_oval layout, whose root is kept as a plain View with no children
 * bound. inflate creates the view and passes it to bind, which only rejects null.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ProdPowerTypeOvalBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ProdPowerTypeOvalBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProdPowerTypeOvalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProdPowerTypeOvalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment is a separate addView call.
    View root = inflater.inflate(R.layout.prod_power_type_oval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProdPowerTypeOvalBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No cast is applied, so a root of any view type is accepted. Callers that need more than View
    // methods must cast the result of getRoot themselves.
    return new ProdPowerTypeOvalBinding(rootView);
  }
}
