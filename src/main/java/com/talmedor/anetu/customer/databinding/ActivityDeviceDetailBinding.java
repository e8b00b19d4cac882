/*
 * Binds the activity_device_detail layout, the largest here, to sixteen typed child views under a
 * LinearLayout root. The children include three RoundButtons, several nested layouts, an
 * ImageView, a RecyclerView and a set of TextViews. inflate creates the tree and passes the root
 * to bind. bind searches for each child by id in a fixed order and leaves the labelled block at
 * the first miss. It then throws a NullPointerException built from that id's resource name, so a
 * returned binding always has every field non-null.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

import ezy.ui.view.RoundButton;

public final class ActivityDeviceDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundButton btBuyService;

  @NonNull
  public final RoundButton btDelete;

  @NonNull
  public final TextView btEdit;

  @NonNull
  public final RoundButton deviceType;

  @NonNull
  public final RelativeLayout dueServiceLayout;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ImageView ivLowpower;

  @NonNull
  public final LinearLayout powerLevelLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A LinearLayout found by id like the other children; it is a field of its own, while getRoot
   * returns rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout topInfo;

  @NonNull
  public final TextView tvDueServiceDate;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvModelName;

  @NonNull
  public final TextView tvPower;

  @NonNull
  public final TextView tvProdNumber;

  private ActivityDeviceDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RoundButton btBuyService, @NonNull RoundButton btDelete, @NonNull TextView btEdit,
      @NonNull RoundButton deviceType, @NonNull RelativeLayout dueServiceLayout,
      @NonNull LinearLayout infoLayout, @NonNull ImageView ivLowpower,
      @NonNull LinearLayout powerLevelLayout, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout rootLayout, @NonNull LinearLayout topInfo,
      @NonNull TextView tvDueServiceDate, @NonNull TextView tvLabel, @NonNull TextView tvModelName,
      @NonNull TextView tvPower, @NonNull TextView tvProdNumber) {
    this.rootView = rootView;
    this.btBuyService = btBuyService;
    this.btDelete = btDelete;
    this.btEdit = btEdit;
    this.deviceType = deviceType;
    this.dueServiceLayout = dueServiceLayout;
    this.infoLayout = infoLayout;
    this.ivLowpower = ivLowpower;
    this.powerLevelLayout = powerLevelLayout;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.topInfo = topInfo;
    this.tvDueServiceDate = tvDueServiceDate;
    this.tvLabel = tvLabel;
    this.tvModelName = tvModelName;
    this.tvPower = tvPower;
    this.tvProdNumber = tvProdNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true, so inflate returns the layout's
    // own root for bind; addView then attaches it, which needs parent to be non-null in that case.
    View root = inflater.inflate(R.layout.activity_device_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in field order, and the first null one ends the block, so later views are not
      // searched at all.
      id = R.id.btBuyService;
      RoundButton btBuyService = rootView.findViewById(id);
      if (btBuyService == null) {
        break missingId;
      }

      // The declared type of each local sets what findViewById is cast to: btDelete must be a
      // RoundButton while btEdit only needs to be a TextView, and a widget of another type in the
      // layout throws ClassCastException at the assignment.
      id = R.id.btDelete;
      RoundButton btDelete = rootView.findViewById(id);
      if (btDelete == null) {
        break missingId;
      }

      id = R.id.btEdit;
      TextView btEdit = rootView.findViewById(id);
      if (btEdit == null) {
        break missingId;
      }

      id = R.id.deviceType;
      RoundButton deviceType = rootView.findViewById(id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.dueServiceLayout;
      RelativeLayout dueServiceLayout = rootView.findViewById(id);
      if (dueServiceLayout == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.ivLowpower;
      ImageView ivLowpower = rootView.findViewById(id);
      if (ivLowpower == null) {
        break missingId;
      }

      id = R.id.powerLevelLayout;
      LinearLayout powerLevelLayout = rootView.findViewById(id);
      if (powerLevelLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // findViewById also checks the view it starts from, so if the layout's root itself had this
      // id, rootLayout would be the same object as rootView.
      id = R.id.rootLayout;
      LinearLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.topInfo;
      LinearLayout topInfo = rootView.findViewById(id);
      if (topInfo == null) {
        break missingId;
      }

      id = R.id.tvDueServiceDate;
      TextView tvDueServiceDate = rootView.findViewById(id);
      if (tvDueServiceDate == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvModelName;
      TextView tvModelName = rootView.findViewById(id);
      if (tvModelName == null) {
        break missingId;
      }

      id = R.id.tvPower;
      TextView tvPower = rootView.findViewById(id);
      if (tvPower == null) {
        break missingId;
      }

      id = R.id.tvProdNumber;
      TextView tvProdNumber = rootView.findViewById(id);
      if (tvProdNumber == null) {
        break missingId;
      }

      // All sixteen children are non-null at this point. The cast needs the layout's root to be a
      // LinearLayout.
      return new ActivityDeviceDetailBinding((LinearLayout) rootView, btBuyService, btDelete, btEdit,
          deviceType, dueServiceLayout, infoLayout, ivLowpower, powerLevelLayout, recyclerView,
          rootLayout, topInfo, tvDueServiceDate, tvLabel, tvModelName, tvPower, tvProdNumber);
    }
    // id still holds the value of the lookup that failed, so the message names that view by its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
