/*
 * Binds the msg_due_service_item layout to final typed fields: a ConstraintLayout root, three
 * RoundButton widgets, a LinearLayout group and seven text views. inflate builds the tree and
 * passes it to bind. bind resolves each child by ID in a fixed order and throws a
 * NullPointerException naming the first missing ID, so a partly bound instance is never returned.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

import ezy.ui.view.RoundButton;

public final class MsgDueServiceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three button fields use the library's RoundButton type. The generic findViewById calls in
   * bind cast to it, so a different widget declared under one of these IDs throws
   * ClassCastException during binding.
   */
  @NonNull
  public final RoundButton btApplyAfterSaleService;

  @NonNull
  public final RoundButton btOrange;

  @NonNull
  public final RoundButton btShowDetail;

  @NonNull
  public final LinearLayout group;

  @NonNull
  public final TextView tvCarNumber;

  @NonNull
  public final TextView tvDueService;

  @NonNull
  public final TextView tvDueServiceDate;

  @NonNull
  public final TextView tvModelName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvProdNumber;

  @NonNull
  public final TextView tvTip;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private MsgDueServiceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundButton btApplyAfterSaleService, @NonNull RoundButton btOrange,
      @NonNull RoundButton btShowDetail, @NonNull LinearLayout group,
      @NonNull TextView tvCarNumber, @NonNull TextView tvDueService,
      @NonNull TextView tvDueServiceDate, @NonNull TextView tvModelName, @NonNull TextView tvName,
      @NonNull TextView tvProdNumber, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btApplyAfterSaleService = btApplyAfterSaleService;
    this.btOrange = btOrange;
    this.btShowDetail = btShowDetail;
    this.group = group;
    this.tvCarNumber = tvCarNumber;
    this.tvDueService = tvDueService;
    this.tvDueServiceDate = tvDueServiceDate;
    this.tvModelName = tvModelName;
    this.tvName = tvName;
    this.tvProdNumber = tvProdNumber;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgDueServiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the view detached and its root layout params unresolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgDueServiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build matching layout params; attaching happens separately below,
    // and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.msg_due_service_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgDueServiceItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes the ID into id before the lookup. A break therefore leaves id pointing at
    // the missing view, and the lookups after it are skipped.
    missingId: {
      id = com.wwgps.puche.R.id.btApplyAfterSaleService;
      RoundButton btApplyAfterSaleService = rootView.findViewById(id);
      if (btApplyAfterSaleService == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.btOrange;
      RoundButton btOrange = rootView.findViewById(id);
      if (btOrange == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.btShowDetail;
      RoundButton btShowDetail = rootView.findViewById(id);
      if (btShowDetail == null) {
        break missingId;
      }

      id = R.id.group;
      LinearLayout group = rootView.findViewById(id);
      if (group == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvCarNumber;
      TextView tvCarNumber = rootView.findViewById(id);
      if (tvCarNumber == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvDueService;
      TextView tvDueService = rootView.findViewById(id);
      if (tvDueService == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvDueServiceDate;
      TextView tvDueServiceDate = rootView.findViewById(id);
      if (tvDueServiceDate == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvModelName;
      TextView tvModelName = rootView.findViewById(id);
      if (tvModelName == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvProdNumber;
      TextView tvProdNumber = rootView.findViewById(id);
      if (tvProdNumber == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type fails this cast with
      // ClassCastException.
      return new MsgDueServiceItemBinding((ConstraintLayout) rootView, btApplyAfterSaleService,
          btOrange, btShowDetail, group, tvCarNumber, tvDueService, tvDueServiceDate, tvModelName,
          tvName, tvProdNumber, tvTip);
    }
    // Resolves the failing ID to its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
