/*
 * Binds the prod_select_period_dialog layout: a ConstraintLayout root holding cancel and commit
 * text views, the RecyclerView rvPeriod, a tip text and a title text. inflate builds the tree and
 * passes it to bind. bind looks up the five children in declaration order and throws a
 * NullPointerException naming the first missing ID, so every field of a returned instance is
 * non-null.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ProdSelectPeriodDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btCancel;

  @NonNull
  public final TextView btCommit;

  /**
   * Only the RecyclerView itself is bound. The caller must attach an adapter and a layout manager
   * before any items can appear.
   */
  @NonNull
  public final RecyclerView rvPeriod;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, after all five lookups have succeeded.
   */
  private ProdSelectPeriodDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btCancel, @NonNull TextView btCommit, @NonNull RecyclerView rvPeriod,
      @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btCommit = btCommit;
    this.rvPeriod = rvPeriod;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProdSelectPeriodDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProdSelectPeriodDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below, and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.prod_select_period_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProdSelectPeriodDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its ID in id before searching. The first miss breaks out with id naming
    // that view, and the lookups after it are skipped.
    missingId: {
      id = com.wwgps.puche.R.id.btCancel;
      TextView btCancel = rootView.findViewById(id);
      if (btCancel == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.btCommit;
      TextView btCommit = rootView.findViewById(id);
      if (btCommit == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.rvPeriod;
      RecyclerView rvPeriod = rootView.findViewById(id);
      if (rvPeriod == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // The title's resource ID is tv_title while the field is named tvTitle, so renaming the ID
      // in the layout XML requires changing this lookup.
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
      return new ProdSelectPeriodDialogBinding((ConstraintLayout) rootView, btCancel, btCommit,
          rvPeriod, tvTip, tvTitle);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
