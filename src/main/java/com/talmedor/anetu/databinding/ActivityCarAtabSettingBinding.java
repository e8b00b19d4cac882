/*
 * Binds the two views of the activity_car_atab_setting layout, a reset text view and a
 * RecyclerView, under a LinearLayout root. inflate creates the tree and bind checks both IDs
 * before building the holder.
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

public final class ActivityCarAtabSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btReset;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityCarAtabSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView btReset,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.btReset = btReset;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarAtabSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarAtabSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout parameters here; when attachToParent is true it must be
    // non-null, because addView attaches the root next.
    View root = inflater.inflate(R.layout.activity_car_atab_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarAtabSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // btReset is checked first, so if both views are missing the error names btReset.
      id = com.wwgps.puche.R.id.btReset;
      TextView btReset = (TextView) rootView.findViewById(id);
      if (btReset == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when both lookups found views, and the root must be a LinearLayout for the
      // cast to succeed.
      return new ActivityCarAtabSettingBinding((LinearLayout) rootView, btReset, recyclerView);
    }
    // The ID of the missing view becomes its resource name in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
