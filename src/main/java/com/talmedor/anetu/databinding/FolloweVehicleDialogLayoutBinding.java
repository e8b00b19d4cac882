/*
 * Binds the followe_vehicle_dialog_layout layout, a LinearLayout root with a commit TextView, a
 * remark EditText and a RecyclerView named groups. Either inflate overload ends in bind, which
 * requires all three ids and reports the first one absent by resource name. The fields are final
 * and always set once construction succeeds.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class FolloweVehicleDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonCommit;

  @NonNull
  public final EditText editTextRemark;

  @NonNull
  public final RecyclerView groups;

  private FolloweVehicleDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonCommit, @NonNull EditText editTextRemark,
      @NonNull RecyclerView groups) {
    this.rootView = rootView;
    this.buttonCommit = buttonCommit;
    this.editTextRemark = editTextRemark;
    this.groups = groups;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolloweVehicleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolloweVehicleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root and not the parent. The parent only
    // supplies layout params until addView attaches the root.
    View root = inflater.inflate(R.layout.followe_vehicle_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolloweVehicleDialogLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.buttonCommit;
      // The declared type decides the cast. A view with this id that is not a TextView throws
      // ClassCastException rather than taking the missing-view path.
      TextView buttonCommit = rootView.findViewById(id);
      if (buttonCommit == null) {
        break missingId;
      }

      id = R.id.editTextRemark;
      EditText editTextRemark = rootView.findViewById(id);
      if (editTextRemark == null) {
        break missingId;
      }

      id = R.id.groups;
      RecyclerView groups = rootView.findViewById(id);
      if (groups == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The root must be a LinearLayout.
      return new FolloweVehicleDialogLayoutBinding((LinearLayout) rootView, buttonCommit,
          editTextRemark, groups);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
