/*
 * Binds a radio group and two radio buttons from the pop_device_list_menu layout, whose root is a
 * FrameLayout. inflate builds the layout and hands the root to bind. bind requires all three ids
 * and throws naming the first one missing; only after all three are found is the private
 * constructor called.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

public final class PopDeviceListMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton rbDeleted;

  @NonNull
  public final RadioButton rbMine;

  private PopDeviceListMenuBinding(@NonNull FrameLayout rootView, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton rbDeleted, @NonNull RadioButton rbMine) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.rbDeleted = rbDeleted;
    this.rbMine = rbMine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopDeviceListMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopDeviceListMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but is never attached here, so inflate returns the
    // FrameLayout root itself. If attaching is requested, it is done by addView, and the parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.pop_device_list_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopDeviceListMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each id is stored before its lookup, so the exception names the first missing view in the
    // order radioGroup, rbDeleted, rbMine. For example, a layout lacking only rbMine reports
    // rbMine after the other two lookups pass.
    missingId: {
      id = R.id.radioGroup;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rbDeleted;
      RadioButton rbDeleted = rootView.findViewById(id);
      if (rbDeleted == null) {
        break missingId;
      }

      id = R.id.rbMine;
      RadioButton rbMine = rootView.findViewById(id);
      if (rbMine == null) {
        break missingId;
      }

      // Reached only when all three views exist. The cast requires a FrameLayout root.
      return new PopDeviceListMenuBinding((FrameLayout) rootView, radioGroup, rbDeleted, rbMine);
    }
    // getResourceName turns the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
