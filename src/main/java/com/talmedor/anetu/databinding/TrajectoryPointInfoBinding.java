/*
 * Binds a point info layout with a LinearLayout root holding address, content and date text views.
 * inflate builds the tree from the layout resource and passes it to bind, which can also wrap a
 * view inflated elsewhere. bind looks up the three children in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

import org.jetbrains.annotations.NotNull;

/**
 * 轨迹点位信息
 */
public final class TrajectoryPointInfoBinding implements ViewBinding {
  @NotNull
  private final LinearLayout rootView;

  @NotNull
  public final TextView textViewAddress;

  @NotNull
  public final TextView textViewContent;

  @NotNull
  public final TextView textViewDate;

  /**
   * Called only by bind, so every field is non-null.
   */
  private TrajectoryPointInfoBinding(@NotNull LinearLayout rootView,
      @NotNull TextView textViewAddress, @NotNull TextView textViewContent,
      @NotNull TextView textViewDate) {
    this.rootView = rootView;
    this.textViewAddress = textViewAddress;
    this.textViewContent = textViewContent;
    this.textViewDate = textViewDate;
  }

  @Override
  @NotNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  @NotNull
  public static TrajectoryPointInfoBinding inflate(@NotNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes yield no layout params until the view is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  @NotNull
  public static TrajectoryPointInfoBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the item root; attaching here would return the parent,
    // which bind could not cast.
    View root = inflater.inflate(R.layout.trajectory_point_info, parent, false);
    // parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @NotNull
  public static TrajectoryPointInfoBinding bind(@NonNull @NotNull View rootView) {
    int id;
    missingId: {
      // id tracks the current lookup so that a break reports the view that was actually missing.
      id = com.wwgps.puche.R.id.textViewAddress;
      TextView textViewAddress = rootView.findViewById(com.wwgps.puche.R.id.textViewAddress);
      if (textViewAddress == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewContent;
      TextView textViewContent = rootView.findViewById(com.wwgps.puche.R.id.textViewContent);
      if (textViewContent == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewDate;
      TextView textViewDate = rootView.findViewById(com.wwgps.puche.R.id.textViewDate);
      if (textViewDate == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after all three children are found.
      return new TrajectoryPointInfoBinding((LinearLayout) rootView, textViewAddress,
          textViewContent, textViewDate);
    }
    // Turns the last attempted id into its package:type/entry name; a missing textViewDate, for
    // example, is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
