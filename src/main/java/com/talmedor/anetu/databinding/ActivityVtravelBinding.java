/*
 * Binds the activity_vtravel layout, a LinearLayout root with four TextViews and a view that is
 * looked up as a RecyclerView under the id textView2. Callers go through an inflate method or call
 * bind directly, and bind requires all five ids, checking them in a fixed order.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ActivityVtravelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView textView2;

  @NonNull
  public final TextView textViewEnd;

  @NonNull
  public final TextView textViewEndTime;

  @NonNull
  public final TextView textViewStart;

  @NonNull
  public final TextView textViewStartTime;

  private ActivityVtravelBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView textView2,
      @NonNull TextView textViewEnd, @NonNull TextView textViewEndTime,
      @NonNull TextView textViewStart, @NonNull TextView textViewStartTime) {
    this.rootView = rootView;
    this.textView2 = textView2;
    this.textViewEnd = textViewEnd;
    this.textViewEndTime = textViewEndTime;
    this.textViewStart = textViewStart;
    this.textViewStartTime = textViewStartTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVtravelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVtravelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root its layout params, while false keeps the inflater from
    // returning the parent. The explicit addView then attaches the root only on request.
    View root = inflater.inflate(R.layout.activity_vtravel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVtravelBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by resource name.
    int id;
    // id records the last lookup attempted. When a break leaves the block, getResourceName turns
    // that id into the name in the exception message. If textViewEnd is absent, the message names
    // textViewEnd even when later ids are also absent.
    missingId: {
      id = R.id.textView2;
      // textView2 is typed as a RecyclerView, so a plain TextView with this id throws
      // ClassCastException here.
      RecyclerView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textViewEnd;
      TextView textViewEnd = rootView.findViewById(id);
      if (textViewEnd == null) {
        break missingId;
      }

      id = R.id.textViewEndTime;
      TextView textViewEndTime = rootView.findViewById(id);
      if (textViewEndTime == null) {
        break missingId;
      }

      id = R.id.textViewStart;
      TextView textViewStart = rootView.findViewById(id);
      if (textViewStart == null) {
        break missingId;
      }

      id = R.id.textViewStartTime;
      TextView textViewStartTime = rootView.findViewById(id);
      if (textViewStartTime == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The root must itself be a LinearLayout.
      return new ActivityVtravelBinding((LinearLayout) rootView, textView2, textViewEnd,
          textViewEndTime, textViewStart, textViewStartTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
