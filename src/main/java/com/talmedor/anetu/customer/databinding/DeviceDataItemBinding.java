/*
 * Binds device_data_item, a FrameLayout holding an ImageView imageEdit and two TextViews, tvData
 * and tvLabel. The inflate overloads build the tree, and bind resolves the three children by ID.
 * It returns a binding only when all three are present, and otherwise throws a
 * NullPointerException that names the missing one.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class DeviceDataItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageEdit;

  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvLabel;

  private DeviceDataItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageEdit,
      @NonNull TextView tvData, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.imageEdit = imageEdit;
    this.tvData = tvData;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root for it without attaching. attachToParent true
    // adds the root and then requires a non-null parent.
    View root = inflater.inflate(R.layout.device_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceDataItemBinding bind(@NonNull View rootView) {
    int id;
    // The checks stop at the first null result. For example, if imageEdit exists but tvData does
    // not, id equals R.id.tvData on exit and tvLabel is never looked up.
    missingId: {
      id = R.id.imageEdit;
      ImageView imageEdit = (ImageView) rootView.findViewById(id);
      if (imageEdit == null) {
        break missingId;
      }

      id = R.id.tvData;
      TextView tvData = (TextView) rootView.findViewById(id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = (TextView) rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException at this cast.
      return new DeviceDataItemBinding((FrameLayout) rootView, imageEdit, tvData, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
