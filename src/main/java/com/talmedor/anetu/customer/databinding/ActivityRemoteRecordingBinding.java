/*
 * Binds the activity_remote_recording layout to six typed views under a LinearLayout root. The
 * views are two ImageViews, a RoundButton, a RecyclerView, a SmartRefreshLayout and a ToolbarX.
 * inflate builds the tree and hands the root to bind. bind looks each view up by id in a fixed
 * order and returns the binding only if all are found. Otherwise it throws a NullPointerException
 * naming the first id that was missing.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.share.ToolbarX;

import ezy.ui.view.RoundButton;

public final class ActivityRemoteRecordingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btRecord must be an ImageView in the layout, not a button widget, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ImageView btRecord;

  @NonNull
  public final RoundButton btRecordLength;

  @NonNull
  public final ImageView ivWave;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final ToolbarX toolbar;

  private ActivityRemoteRecordingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btRecord, @NonNull RoundButton btRecordLength,
      @NonNull ImageView ivWave, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout smartRefreshLayout, @NonNull ToolbarX toolbar) {
    this.rootView = rootView;
    this.btRecord = btRecord;
    this.btRecordLength = btRecordLength;
    this.ivWave = ivWave;
    this.recyclerView = recyclerView;
    this.smartRefreshLayout = smartRefreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoteRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoteRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout's root, with the parent used only for layout
    // params. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_remote_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoteRecordingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The order here decides which id is reported: with several views missing, btRecord is
      // named.
      id = R.id.btRecord;
      ImageView btRecord = rootView.findViewById(id);
      if (btRecord == null) {
        break missingId;
      }

      id = R.id.btRecordLength;
      RoundButton btRecordLength = rootView.findViewById(id);
      if (btRecordLength == null) {
        break missingId;
      }

      id = R.id.ivWave;
      ImageView ivWave = rootView.findViewById(id);
      if (ivWave == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The SmartRefreshLayout is found by id like the plain widgets, so the layout must contain
      // that class at this id for the assignment to succeed.
      id = R.id.smartRefreshLayout;
      SmartRefreshLayout smartRefreshLayout = rootView.findViewById(id);
      if (smartRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarX toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // All six views are non-null at this point. The cast needs the layout's root to be a
      // LinearLayout.
      return new ActivityRemoteRecordingBinding((LinearLayout) rootView, btRecord, btRecordLength,
          ivWave, recyclerView, smartRefreshLayout, toolbar);
    }
    // id still holds the value of the lookup that failed, and getResourceName turns it into the
    // full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
