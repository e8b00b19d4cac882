/*
 * Binds the item_device_layout layout: a RelativeLayout root holding three ImageViews, a plain
 * View, two RoundButtons from the ezy.ui.view library and four TextViews. Callers inflate the
 * tree, or pass an existing one to bind, and then read the resolved children through public final
 * fields, with getRoot returning the RelativeLayout. bind looks children up in a fixed order and
 * stops at the first one that is missing.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

import ezy.ui.view.RoundButton;

public final class ItemDeviceLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final ImageView ivDrag;

  @NonNull
  public final ImageView ivMore;

  /**
   * Typed only as View, so any widget with the line id passes the lookup.
   */
  @NonNull
  public final View line;

  /**
   * Typed as RoundButton, so the lookup in bind throws ClassCastException if the view with this id
   * is of another type.
   */
  @NonNull
  public final RoundButton tvCarNumber;

  @NonNull
  public final RoundButton tvLabel;

  @NonNull
  public final TextView tvOwner;

  @NonNull
  public final TextView tvProdName;

  @NonNull
  public final TextView tvProdNumber;

  @NonNull
  public final TextView tvTip;

  private ItemDeviceLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivArrowRight, @NonNull ImageView ivDrag, @NonNull ImageView ivMore,
      @NonNull View line, @NonNull RoundButton tvCarNumber, @NonNull RoundButton tvLabel,
      @NonNull TextView tvOwner, @NonNull TextView tvProdName, @NonNull TextView tvProdNumber,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.ivArrowRight = ivArrowRight;
    this.ivDrag = ivDrag;
    this.ivMore = ivMore;
    this.line = line;
    this.tvCarNumber = tvCarNumber;
    this.tvLabel = tvLabel;
    this.tvOwner = tvOwner;
    this.tvProdName = tvProdName;
    this.tvProdNumber = tvProdNumber;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the row is added by addView below;
    // a null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.item_device_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each step records the id before looking it up, so a break always leaves id naming the view
    // that was not found.
    missingId: {
      id = R.id.ivArrowRight;
      ImageView ivArrowRight = rootView.findViewById(id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.ivDrag;
      ImageView ivDrag = rootView.findViewById(id);
      if (ivDrag == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvCarNumber;
      RoundButton tvCarNumber = rootView.findViewById(id);
      if (tvCarNumber == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      RoundButton tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvOwner;
      TextView tvOwner = rootView.findViewById(id);
      if (tvOwner == null) {
        break missingId;
      }

      id = R.id.tvProdName;
      TextView tvProdName = rootView.findViewById(id);
      if (tvProdName == null) {
        break missingId;
      }

      id = R.id.tvProdNumber;
      TextView tvProdNumber = rootView.findViewById(id);
      if (tvProdNumber == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all ten lookups succeed, so a missing child
      // is reported before a wrong root type.
      return new ItemDeviceLayoutBinding((RelativeLayout) rootView, ivArrowRight, ivDrag, ivMore,
          line, tvCarNumber, tvLabel, tvOwner, tvProdName, tvProdNumber, tvTip);
    }
    // For example, if only tvTip is absent, id is R.id.tvTip here and the message ends with its
    // resource name, of the form package:id/tvTip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
