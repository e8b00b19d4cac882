/*
 * Binds the item_message layout: a LinearLayout root with eight children reached by id, six typed
 * as TextView (btTrips and line included) and two as RoundButton from ezy.ui.view. The inflate
 * overloads create the tree and pass it to bind, which fills the public final fields once; callers
 * then work with those views without further lookups. A missing child aborts binding with a
 * NullPointerException naming its id.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

import ezy.ui.view.RoundButton;

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btTrips;

  /**
   * Typed as TextView, so the view with the line id must be a TextView or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final TextView line;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final RoundButton tvDate;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final RoundButton tvLabel;

  @NonNull
  public final TextView tvProdName;

  @NonNull
  public final TextView tvTip;

  private ItemMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView btTrips,
      @NonNull TextView line, @NonNull TextView tvAddress, @NonNull RoundButton tvDate,
      @NonNull TextView tvInfo, @NonNull RoundButton tvLabel, @NonNull TextView tvProdName,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btTrips = btTrips;
    this.line = line;
    this.tvAddress = tvAddress;
    this.tvDate = tvDate;
    this.tvInfo = tvInfo;
    this.tvLabel = tvLabel;
    this.tvProdName = tvProdName;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params; attachment happens only through addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups run in field order from btTrips to tvTip; only the first missing view is reported,
    // even if several are absent.
    missingId: {
      id = R.id.btTrips;
      TextView btTrips = rootView.findViewById(id);
      if (btTrips == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvDate;
      RoundButton tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      RoundButton tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvProdName;
      TextView tvProdName = rootView.findViewById(id);
      if (tvProdName == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new ItemMessageBinding((LinearLayout) rootView, btTrips, line, tvAddress, tvDate,
          tvInfo, tvLabel, tvProdName, tvTip);
    }
    // getResourceName turns the numeric id back into a readable name; for a missing tvDate the
    // message ends in a name of the form package:id/tvDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
