/*
 * Wraps an inflated product information item whose root is a FrameLayout, keeping direct
 * references to its button, checkbox, power container and twelve text views so callers never
 * repeat the lookups. Both inflate overloads build the view tree from the layout resource and pass
 * it to bind. Code that inflated the view elsewhere can also call bind directly. bind checks the
 * children one by one in a fixed order and stops at the first absent one, throwing a
 * NullPointerException that names it. After construction the binding only holds these references,
 * and none of its fields can be reassigned.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

import org.jetbrains.annotations.NotNull;

/**
 * 产品信息Item布局
 */
public final class ProductInfoItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to FrameLayout, so the layout's root element
   * must be one.
   */
  @NotNull
  private final FrameLayout rootView;

  /**
   * Each public field below is set once from bind's lookups and is non-null, because bind throws
   * before reaching the constructor if any lookup fails.
   */
  @NotNull
  public final Button btTest;

  @NotNull
  public final CheckBox checkBoxShowProduct;

  @NotNull
  public final LinearLayout powerLayout;

  @NotNull
  public final TextView textViewAddress;

  @NotNull
  public final TextView textViewGpsDate;

  @NotNull
  public final TextView textViewGpsPoint;

  @NotNull
  public final TextView textViewLocationMode;

  @NotNull
  public final TextView textViewProduct;

  @NotNull
  public final TextView textViewProductNum;

  @NotNull
  public final TextView textViewSim;

  @NotNull
  public final TextView textViewStatus;

  @NotNull
  public final TextView tvPower;

  @NotNull
  public final TextView tvProdPowerType;

  @NotNull
  public final TextView tvServerDate;

  @NotNull
  public final TextView tvUploadFrequency;

  /**
   * Private so instances come only from bind, which has already checked every argument against
   * null.
   */
  private ProductInfoItemBinding(@NotNull FrameLayout rootView, @NotNull Button btTest,
      @NotNull CheckBox checkBoxShowProduct, @NotNull LinearLayout powerLayout,
      @NotNull TextView textViewAddress, @NotNull TextView textViewGpsDate,
      @NotNull TextView textViewGpsPoint, @NotNull TextView textViewLocationMode,
      @NotNull TextView textViewProduct, @NotNull TextView textViewProductNum,
      @NotNull TextView textViewSim, @NotNull TextView textViewStatus, @NotNull TextView tvPower,
      @NotNull TextView tvProdPowerType, @NotNull TextView tvServerDate,
      @NotNull TextView tvUploadFrequency) {
    this.rootView = rootView;
    this.btTest = btTest;
    this.checkBoxShowProduct = checkBoxShowProduct;
    this.powerLayout = powerLayout;
    this.textViewAddress = textViewAddress;
    this.textViewGpsDate = textViewGpsDate;
    this.textViewGpsPoint = textViewGpsPoint;
    this.textViewLocationMode = textViewLocationMode;
    this.textViewProduct = textViewProduct;
    this.textViewProductNum = textViewProductNum;
    this.textViewSim = textViewSim;
    this.textViewStatus = textViewStatus;
    this.tvPower = tvPower;
    this.tvProdPowerType = tvProdPowerType;
    this.tvServerDate = tvServerDate;
    this.tvUploadFrequency = tvUploadFrequency;
  }

  /**
   * Returns the very view bind received, so adding it to a container attaches the whole item with
   * all bound children.
   */
  @Override
  @NotNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes produce no layout params until a
   * container adds it.
   */
  @NonNull
  @NotNull
  public static ProductInfoItemBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @NotNull
  public static ProductInfoItemBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from it without attaching;
    // with true, inflate would return the parent rather than the item root, and bind would then
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.product_info_item, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @NotNull
  public static ProductInfoItemBinding bind(@NonNull @NotNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to the shared error path after it; only the
    // final return leaves the block normally.
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the id that was not
      // found; if checkBoxShowProduct is absent, id keeps that value and the message names it.
      id = com.wwgps.puche.R.id.btTest;
      // findViewById searches rootView and all its descendants and returns the first match, so a
      // duplicate id deeper in the tree could be picked instead.
      Button btTest = rootView.findViewById(com.wwgps.puche.R.id.btTest);
      if (btTest == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.checkBoxShowProduct;
      CheckBox checkBoxShowProduct = rootView.findViewById(com.wwgps.puche.R.id.checkBoxShowProduct);
      if (checkBoxShowProduct == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.powerLayout;
      LinearLayout powerLayout = rootView.findViewById(com.wwgps.puche.R.id.powerLayout);
      if (powerLayout == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewAddress;
      TextView textViewAddress = rootView.findViewById(com.wwgps.puche.R.id.textViewAddress);
      if (textViewAddress == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewGpsDate;
      TextView textViewGpsDate = rootView.findViewById(com.wwgps.puche.R.id.textViewGpsDate);
      if (textViewGpsDate == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewGpsPoint;
      TextView textViewGpsPoint = rootView.findViewById(com.wwgps.puche.R.id.textViewGpsPoint);
      if (textViewGpsPoint == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewLocationMode;
      TextView textViewLocationMode = rootView.findViewById(com.wwgps.puche.R.id.textViewLocationMode);
      if (textViewLocationMode == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewProduct;
      TextView textViewProduct = rootView.findViewById(com.wwgps.puche.R.id.textViewProduct);
      if (textViewProduct == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewProductNum;
      TextView textViewProductNum = rootView.findViewById(com.wwgps.puche.R.id.textViewProductNum);
      if (textViewProductNum == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewSim;
      TextView textViewSim = rootView.findViewById(com.wwgps.puche.R.id.textViewSim);
      if (textViewSim == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewStatus;
      TextView textViewStatus = rootView.findViewById(com.wwgps.puche.R.id.textViewStatus);
      if (textViewStatus == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvPower;
      TextView tvPower = rootView.findViewById(com.wwgps.puche.R.id.tvPower);
      if (tvPower == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvProdPowerType;
      TextView tvProdPowerType = rootView.findViewById(com.wwgps.puche.R.id.tvProdPowerType);
      if (tvProdPowerType == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvServerDate;
      TextView tvServerDate = rootView.findViewById(com.wwgps.puche.R.id.tvServerDate);
      if (tvServerDate == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvUploadFrequency;
      TextView tvUploadFrequency = rootView.findViewById(com.wwgps.puche.R.id.tvUploadFrequency);
      if (tvUploadFrequency == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all children are found; a root of another type fails
      // here with ClassCastException rather than the missing-view message.
      return new ProductInfoItemBinding((FrameLayout) rootView, btTest, checkBoxShowProduct,
          powerLayout, textViewAddress, textViewGpsDate, textViewGpsPoint, textViewLocationMode,
          textViewProduct, textViewProductNum, textViewSim, textViewStatus, tvPower,
          tvProdPowerType, tvServerDate, tvUploadFrequency);
    }
    // getResourceName turns the int id into a package:type/entry string, so an absent tvPower
    // yields a message ending in id/tvPower.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
