/*
 * Wraps the activity_trip layout so callers reach its LinearLayout root, the ImageView
 * ivDateFilter and the RecyclerView through fields instead of repeated lookups. Either inflate
 * overload builds the view tree and hands it to bind, which finds each child by ID and fails fast
 * if one is absent.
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

import com.talmedor.anetu.customer.R;

public final class ActivityTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDateFilter;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityTripBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDateFilter,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.ivDateFilter = ivDateFilter;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets the inflater build layout params for the root.
    // The view is added by hand below only when asked, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is set before each lookup, so on a break it names the view that was not
    // found, and the code after the block reports it.
    missingId: {
      id = R.id.ivDateFilter;
      ImageView ivDateFilter = (ImageView) rootView.findViewById(id);
      if (ivDateFilter == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast holds only if the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityTripBinding((LinearLayout) rootView, ivDateFilter, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
