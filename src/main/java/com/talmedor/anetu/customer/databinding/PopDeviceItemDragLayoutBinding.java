/*
 * Wraps the root of the pop_device_item_drag_layout layout, a FrameLayout, and keeps no child view
 * references. inflate builds the layout, and bind only checks the root for null and casts it.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class PopDeviceItemDragLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PopDeviceItemDragLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopDeviceItemDragLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopDeviceItemDragLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_device_item_drag_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopDeviceItemDragLayoutBinding bind(@NonNull View rootView) {
    // With no lookups that could fail, this check is the only guard. Casting null succeeds in
    // Java, so without it a null root would be stored and getRoot would return null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws a ClassCastException here.
    return new PopDeviceItemDragLayoutBinding((FrameLayout) rootView);
  }
}
