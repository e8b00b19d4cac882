/*
 * Binds the activity_choose_device_type_to_add layout to typed fields. inflate builds the view
 * tree and hands its root to bind. bind looks up two TextViews and a ToolbarX by id and stores
 * them with the LinearLayout root. If any view is absent, bind throws a NullPointerException that
 * names the first missing id, so an instance exists only when all three views were found.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.share.ToolbarX;

public final class ActivityChooseDeviceTypeToAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btTypeCarRecorder;

  @NonNull
  public final TextView btTypeGps;

  @NonNull
  public final ToolbarX toolbar;

  private ActivityChooseDeviceTypeToAddBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btTypeCarRecorder, @NonNull TextView btTypeGps, @NonNull ToolbarX toolbar) {
    this.rootView = rootView;
    this.btTypeCarRecorder = btTypeCarRecorder;
    this.btTypeGps = btTypeGps;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseDeviceTypeToAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseDeviceTypeToAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes this return the inflated root rather than the
    // parent, which is what bind needs; the parent, if given, only supplies layout params.
    // Attaching is then done by addView, so a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_choose_device_type_to_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseDeviceTypeToAddBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The lookups run in this order, so when several views are missing the message names
      // btTypeCarRecorder first.
      id = R.id.btTypeCarRecorder;
      TextView btTypeCarRecorder = rootView.findViewById(id);
      if (btTypeCarRecorder == null) {
        break missingId;
      }

      id = R.id.btTypeGps;
      TextView btTypeGps = rootView.findViewById(id);
      if (btTypeGps == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarX toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast needs the layout's root to be a
      // LinearLayout and throws ClassCastException for any other root type.
      return new ActivityChooseDeviceTypeToAddBinding((LinearLayout) rootView, btTypeCarRecorder,
          btTypeGps, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
