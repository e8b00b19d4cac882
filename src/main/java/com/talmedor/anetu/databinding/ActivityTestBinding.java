/*
 * Gives typed access to the activity_test layout: two Buttons and a RecyclerView under a
 * LinearLayout root. Both inflate overloads end in bind. bind looks up the three children by id
 * and constructs the instance only when every one was found, so the fields are never null after
 * construction.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCrash;

  @NonNull
  public final Button btTest;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityTestBinding(@NonNull LinearLayout rootView, @NonNull Button btCrash,
      @NonNull Button btTest, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btCrash = btCrash;
    this.btTest = btTest;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the addView below, and a
    // null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is set before each lookup so the throw below can name the view that failed. Example: with
    // btCrash present and btTest missing, the message names the btTest resource, and recyclerView
    // is never searched.
    missingId: {
      id = com.wwgps.puche.R.id.btCrash;
      Button btCrash = rootView.findViewById(id);
      if (btCrash == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.btTest;
      Button btTest = rootView.findViewById(id);
      if (btTest == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root itself is not looked up but cast, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      return new ActivityTestBinding((LinearLayout) rootView, btCrash, btTest, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
