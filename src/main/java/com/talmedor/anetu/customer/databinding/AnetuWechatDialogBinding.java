/*
 * Holds typed references to the anetu_wechat_dialog layout: a ConstraintLayout root with two
 * RoundButtons, an ImageView and two TextViews. inflate builds the tree from the layout and hands
 * it to bind, which resolves each child by ID and throws a NullPointerException naming the first
 * one it cannot find. Callers reach the buttons and text through the public final fields and get
 * the root via getRoot.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;

import ezy.ui.view.RoundButton;

public final class AnetuWechatDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundButton btCancel;

  @NonNull
  public final RoundButton btCommit;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView tvTip;

  private AnetuWechatDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundButton btCancel, @NonNull RoundButton btCommit, @NonNull ImageView image,
      @NonNull TextView message, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btCommit = btCommit;
    this.image = image;
    this.message = message;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnetuWechatDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnetuWechatDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attachToParent is true it is added below
    // with addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.anetu_wechat_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnetuWechatDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves the labeled block with id set to the lookup that returned null. For
    // example, a layout lacking btCommit exits with id equal to R.id.btCommit after btCancel was
    // found.
    missingId: {
      id = R.id.btCancel;
      RoundButton btCancel = (RoundButton) rootView.findViewById(id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btCommit;
      RoundButton btCommit = (RoundButton) rootView.findViewById(id);
      if (btCommit == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = (TextView) rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = (TextView) rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // This line is reached only when all five lookups succeed, and the root cast requires a
      // ConstraintLayout.
      return new AnetuWechatDialogBinding((ConstraintLayout) rootView, btCancel, btCommit, image,
          message, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
