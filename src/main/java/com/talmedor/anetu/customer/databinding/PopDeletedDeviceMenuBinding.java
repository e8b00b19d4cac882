/*
 * Binds the two text views of the pop_deleted_device_menu layout, whose root is a FrameLayout.
 * inflate builds the layout and calls bind, which checks both views by id and throws if either is
 * absent, so a returned binding never holds a null view.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class PopDeletedDeviceMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvDeviceData;

  @NonNull
  public final TextView tvLogs;

  private PopDeletedDeviceMenuBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvDeviceData, @NonNull TextView tvLogs) {
    this.rootView = rootView;
    this.tvDeviceData = tvDeviceData;
    this.tvLogs = tvLogs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopDeletedDeviceMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopDeletedDeviceMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that the FrameLayout root, not the parent, reaches bind. A
    // true attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.pop_deleted_device_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopDeletedDeviceMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The id is set before each lookup so that a break leaves the missing view's id for the
    // message. tvDeviceData is checked first, so it is the one reported when both views are
    // absent.
    missingId: {
      id = R.id.tvDeviceData;
      TextView tvDeviceData = rootView.findViewById(id);
      if (tvDeviceData == null) {
        break missingId;
      }

      id = R.id.tvLogs;
      TextView tvLogs = rootView.findViewById(id);
      if (tvLogs == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout.
      return new PopDeletedDeviceMenuBinding((FrameLayout) rootView, tvDeviceData, tvLogs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
