/*
 * Binds the simple product item layout, whose root is a LinearLayout, and exposes its five text
 * views. inflate builds the tree from the layout resource and hands it to bind, which can also
 * wrap a view inflated elsewhere. bind looks each child up in a fixed order and throws a
 * NullPointerException naming the first one it cannot find, so a binding only exists when all five
 * are present.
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
 * 只显示单独产品信息的布局
 */
public final class ProductSimpleInfoItemBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so the layout's root must be one.
   */
  @NotNull
  private final LinearLayout rootView;

  @NotNull
  public final TextView textViewAddress;

  @NotNull
  public final TextView textViewGpsDate;

  @NotNull
  public final TextView textViewProductNum;

  @NotNull
  public final TextView textViewStatus;

  @NotNull
  public final TextView tvProdPowerType;

  /**
   * Reached only from bind after every lookup succeeded, so all fields are non-null.
   */
  private ProductSimpleInfoItemBinding(@NotNull LinearLayout rootView,
      @NotNull TextView textViewAddress, @NotNull TextView textViewGpsDate,
      @NotNull TextView textViewProductNum, @NotNull TextView textViewStatus,
      @NotNull TextView tvProdPowerType) {
    this.rootView = rootView;
    this.textViewAddress = textViewAddress;
    this.textViewGpsDate = textViewGpsDate;
    this.textViewProductNum = textViewProductNum;
    this.textViewStatus = textViewStatus;
    this.tvProdPowerType = tvProdPowerType;
  }

  @Override
  @NotNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  @NotNull
  public static ProductSimpleInfoItemBinding inflate(
      @NotNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes give no layout params until something adds the
    // view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  @NotNull
  public static ProductSimpleInfoItemBinding inflate(
      @NotNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned view as the item root;
    // attaching here would return the parent instead.
    View root = inflater.inflate(R.layout.product_simple_info_item, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @NotNull
  public static ProductSimpleInfoItemBinding bind(@NonNull @NotNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so the error path below knows which child was missing,
      // for example textViewStatus if that lookup is the first to return null.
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

      id = com.wwgps.puche.R.id.textViewProductNum;
      TextView textViewProductNum = rootView.findViewById(com.wwgps.puche.R.id.textViewProductNum);
      if (textViewProductNum == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewStatus;
      TextView textViewStatus = rootView.findViewById(com.wwgps.puche.R.id.textViewStatus);
      if (textViewStatus == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvProdPowerType;
      TextView tvProdPowerType = rootView.findViewById(com.wwgps.puche.R.id.tvProdPowerType);
      if (tvProdPowerType == null) {
        break missingId;
      }

      // The cast happens only once all five children are found, so a wrong root type shows up as
      // ClassCastException, not as a missing view.
      return new ProductSimpleInfoItemBinding((LinearLayout) rootView, textViewAddress,
          textViewGpsDate, textViewProductNum, textViewStatus, tvProdPowerType);
    }
    // Resolves the last attempted id to its resource name for the message; reached only by a break
    // out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
