/*
 * Wraps the item_car_type_info layout, a single TextView root, in the ViewBinding contract;
 * inflate creates the view and bind casts it, with no child lookups.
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

public final class ItemCarTypeInfoBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemCarTypeInfoBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCarTypeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCarTypeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; addView below adds the view when attachToParent
    // is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_car_type_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCarTypeInfoBinding bind(@NonNull View rootView) {
    // Rejects a null root with a NullPointerException naming rootView before the cast, which would
    // throw ClassCastException for a root that is not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemCarTypeInfoBinding((TextView) rootView);
  }
}
