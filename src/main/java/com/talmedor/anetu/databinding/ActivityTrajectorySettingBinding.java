/*
 * Gives typed access to the views of the activity_trajectory_setting layout, whose root must be a
 * LinearLayout. Both inflate overloads end in bind, which finds the check box, radio group,
 * recycler view and toolbar by id and builds the binding only if all four exist. The fields are
 * final, so a binding keeps the views found when it was bound.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ActivityTrajectorySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox addLBS2Route;

  @NonNull
  public final RadioGroup productsRadioGroup;

  @NonNull
  public final RecyclerView settingsRV;

  @NonNull
  public final Toolbar toolbar;

  private ActivityTrajectorySettingBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox addLBS2Route, @NonNull RadioGroup productsRadioGroup,
      @NonNull RecyclerView settingsRV, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addLBS2Route = addLBS2Route;
    this.productsRadioGroup = productsRadioGroup;
    this.settingsRV = settingsRV;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrajectorySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrajectorySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it then returns the parent rather than the
    // new root, and bind needs the root. The parent still supplies layout params. With
    // attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_trajectory_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrajectorySettingBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by resource name.
    int id;
    // Each failed lookup breaks out of the labeled block while id still holds the failing id. If
    // settingsRV and toolbar are both absent, id stops at R.id.settingsRV, and that name is the
    // one reported.
    missingId: {
      id = R.id.addLBS2Route;
      CheckBox addLBS2Route = rootView.findViewById(id);
      if (addLBS2Route == null) {
        break missingId;
      }

      id = R.id.productsRadioGroup;
      RadioGroup productsRadioGroup = rootView.findViewById(id);
      if (productsRadioGroup == null) {
        break missingId;
      }

      id = R.id.settingsRV;
      RecyclerView settingsRV = rootView.findViewById(id);
      if (settingsRV == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityTrajectorySettingBinding((LinearLayout) rootView, addLBS2Route,
          productsRadioGroup, settingsRV, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
