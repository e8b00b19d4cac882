/*
 * Binds the activity_device_list layout to an ImageView, a RecyclerView and a TextView under a
 * LinearLayout root. inflate creates the tree from the layout and hands the root to bind. bind
 * looks each child up by id and builds the binding only if all three are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class ActivityDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textViewTITLE;

  private ActivityDeviceListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivScan,
      @NonNull RecyclerView recyclerView, @NonNull TextView textViewTITLE) {
    this.rootView = rootView;
    this.ivScan = ivScan;
    this.recyclerView = recyclerView;
    this.textViewTITLE = textViewTITLE;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's root, not the parent, and the parent
    // only informs layout params. A true attachToParent therefore requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // ivScan is searched first, so a layout missing several of these views reports ivScan.
      id = R.id.ivScan;
      ImageView ivScan = rootView.findViewById(id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textViewTITLE;
      TextView textViewTITLE = rootView.findViewById(id);
      if (textViewTITLE == null) {
        break missingId;
      }

      // All three children are non-null here. The cast needs the root to be a LinearLayout and
      // throws ClassCastException otherwise.
      return new ActivityDeviceListBinding((LinearLayout) rootView, ivScan, recyclerView,
          textViewTITLE);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
