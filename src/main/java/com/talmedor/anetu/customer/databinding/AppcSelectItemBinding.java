/*
 * Binds the appc_select_item layout, whose root is itself a TextView with no child views, so the
 * binding only exposes that root through getRoot.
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

public final class AppcSelectItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private AppcSelectItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AppcSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppcSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.appc_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppcSelectItemBinding bind(@NonNull View rootView) {
    // With no children to look up, the only check is on the root. A null argument throws a
    // NullPointerException with the message "rootView" here rather than failing at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view passed in is not a TextView.
    return new AppcSelectItemBinding((TextView) rootView);
  }
}
