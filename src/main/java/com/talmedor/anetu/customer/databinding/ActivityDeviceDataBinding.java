/*
 * Binds the activity_device_data layout to typed fields: a TextView, two RecyclerViews and a
 * ToolbarX under a LinearLayout root. inflate creates the tree from the layout and passes the root
 * to bind, which finds each child by id. The binding is built only when every lookup returns a
 * view. Otherwise bind throws a NullPointerException that carries the resource name of the first
 * id that was missing.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.share.ToolbarX;

public final class ActivityDeviceDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btSave;

  @NonNull
  public final RecyclerView rvDataMore;

  @NonNull
  public final RecyclerView rvDataShown;

  @NonNull
  public final ToolbarX toolbar;

  private ActivityDeviceDataBinding(@NonNull LinearLayout rootView, @NonNull TextView btSave,
      @NonNull RecyclerView rvDataMore, @NonNull RecyclerView rvDataShown,
      @NonNull ToolbarX toolbar) {
    this.rootView = rootView;
    this.btSave = btSave;
    this.rvDataMore = rvDataMore;
    this.rvDataShown = rvDataShown;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the caller places getRoot() into a window
    // or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent shape the root's layout params
    // while still returning the root itself; addView below does the attaching, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btSave;
      TextView btSave = rootView.findViewById(id);
      if (btSave == null) {
        break missingId;
      }

      // rvDataMore is looked up before rvDataShown, so if both RecyclerViews are missing the
      // exception names rvDataMore.
      id = R.id.rvDataMore;
      RecyclerView rvDataMore = rootView.findViewById(id);
      if (rvDataMore == null) {
        break missingId;
      }

      id = R.id.rvDataShown;
      RecyclerView rvDataShown = rootView.findViewById(id);
      if (rvDataShown == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarX toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityDeviceDataBinding((LinearLayout) rootView, btSave, rvDataMore, rvDataShown,
          toolbar);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // only the first missing view is ever reported, since the block is left at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
