/*
 * Binds a LinearLayout list item with two CheckBoxes, four TextViews and a RelativeLayout title
 * area, keeping each in a public final field once bind has found it. inflate creates the item and
 * delegates to bind. bind looks up the seven children in a fixed order and stops at the first
 * missing one, naming only that id in a NullPointerException. The ids come from two R classes, so
 * each one must match the id in the inflated layout.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class GroupsFollowedVehicleItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * followStatus is a TextView here but a CheckBox in GroupsVehicleItemLayoutBinding, so code
   * shared by the two rows cannot treat it as one type.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView followStatus;

  @NonNull
  public final CheckBox onlineStatus;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewGroupInfo;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final RelativeLayout titleLayout;

  private GroupsFollowedVehicleItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox, @NonNull TextView followStatus, @NonNull CheckBox onlineStatus,
      @NonNull TextView textViewContent, @NonNull TextView textViewGroupInfo,
      @NonNull TextView textViewTitle, @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.followStatus = followStatus;
    this.onlineStatus = onlineStatus;
    this.textViewContent = textViewContent;
    this.textViewGroupInfo = textViewGroupInfo;
    this.textViewTitle = textViewTitle;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsFollowedVehicleItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation has no container to build layout params from, and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsFollowedVehicleItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.groups_followed_vehicle_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsFollowedVehicleItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // findViewById searches rootView and all its descendants, so a matching id anywhere in the
    // tree passes the check; the first null ends the block.
    missingId: {
      id = com.wwgps.puche.R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.followStatus;
      TextView followStatus = rootView.findViewById(id);
      if (followStatus == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.onlineStatus;
      CheckBox onlineStatus = rootView.findViewById(id);
      if (onlineStatus == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewContent;
      TextView textViewContent = rootView.findViewById(id);
      if (textViewContent == null) {
        break missingId;
      }

      // This id is read from the com.talmedor.anetu R class while the others come from
      // com.wwgps.puche.R; each must match the id in the inflated layout.
      id = R.id.textViewGroupInfo;
      TextView textViewGroupInfo = rootView.findViewById(id);
      if (textViewGroupInfo == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.titleLayout;
      RelativeLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast runs only after every child has been found; a root that is not a LinearLayout
      // then throws ClassCastException instead of the missing-id error.
      return new GroupsFollowedVehicleItemLayoutBinding((LinearLayout) rootView, checkBox,
          followStatus, onlineStatus, textViewContent, textViewGroupInfo, textViewTitle,
          titleLayout);
    }
    // For example, if followStatus is absent, id still holds its value here and the message names
    // followStatus, even if later views were missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
