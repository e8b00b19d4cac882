/*
 * Binds the list_item_loading layout: a LinearLayout root with a nested LinearLayout named loading
 * and two TextViews, notMore and retry, found by id. inflate creates the tree and bind resolves
 * the three children once into public final fields. A missing child ends binding with a
 * NullPointerException naming its id.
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

public final class ListItemLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child found by the loading id, not the root itself.
   */
  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final TextView notMore;

  @NonNull
  public final TextView retry;

  private ListItemLoadingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout loading,
      @NonNull TextView notMore, @NonNull TextView retry) {
    this.rootView = rootView;
    this.loading = loading;
    this.notMore = notMore;
    this.retry = retry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent and attachment happens only via addView below; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLoadingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each lookup stores its id first, so a break leaves id pointing at the missing view.
    missingId: {
      id = R.id.loading;
      LinearLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.notMore;
      TextView notMore = rootView.findViewById(id);
      if (notMore == null) {
        break missingId;
      }

      id = R.id.retry;
      TextView retry = rootView.findViewById(id);
      if (retry == null) {
        break missingId;
      }

      return new ListItemLoadingBinding((LinearLayout) rootView, loading, notMore, retry);
    }
    // If, say, retry is absent while loading and notMore exist, id is R.id.retry and the message
    // ends in a name of the form package:id/retry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
