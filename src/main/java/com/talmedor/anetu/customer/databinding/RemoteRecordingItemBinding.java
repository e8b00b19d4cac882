/*
 * Wraps the remote_recording_item layout: an action image and three text views under a
 * RelativeLayout root. inflate creates the layout, optionally attaches it to a parent, and then
 * calls bind. bind looks up each child by ID in a fixed order and keeps the results in final
 * fields. If any lookup comes back empty, it throws instead of returning a partial binding.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class RemoteRecordingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btAction;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTip;

  private RemoteRecordingItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btAction, @NonNull TextView tvDate, @NonNull TextView tvMsg,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btAction = btAction;
    this.tvDate = tvDate;
    this.tvMsg = tvMsg;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteRecordingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the root unattached and without parent layout params, so the caller
    // sets its size or adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteRecordingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. It is attached separately below, and only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.remote_recording_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteRecordingItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    // The checks run in the order btAction, tvDate, tvMsg, tvTip. If both tvDate and tvTip are
    // absent, id still holds tvDate's ID at the break, so only that name is reported.
    missingId: {
      id = R.id.btAction;
      // The assignment casts the found view to ImageView, so a view of another type under this ID
      // throws ClassCastException.
      ImageView btAction = rootView.findViewById(id);
      if (btAction == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = rootView.findViewById(id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast fails.
      return new RemoteRecordingItemBinding((RelativeLayout) rootView, btAction, tvDate, tvMsg,
          tvTip);
    }
    // The thrown exception is a NullPointerException that carries the full resource name, not a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
