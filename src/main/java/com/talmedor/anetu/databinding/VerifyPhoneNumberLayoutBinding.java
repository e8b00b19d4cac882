/*
 * Binds a layout whose root LinearLayout is also its one named view, so bind needs no child
 * lookups and can only fail on a null or wrongly typed root.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class VerifyPhoneNumberLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView because bind passes the root for both arguments, so this
   * field and getRoot return one view.
   */
  @NonNull
  public final LinearLayout verifyPhoneNumberLayout;

  private VerifyPhoneNumberLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout verifyPhoneNumberLayout) {
    this.rootView = rootView;
    this.verifyPhoneNumberLayout = verifyPhoneNumberLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyPhoneNumberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyPhoneNumberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root, which bind treats as the
    // named view.
    View root = inflater.inflate(R.layout.verify_phone_number_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyPhoneNumberLayoutBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView; after it, the binding
    // cannot fail on a missing view, only on a root that is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Uses the root itself instead of searching for a child, so a matching ID nested deeper in the
    // tree is never consulted.
    LinearLayout verifyPhoneNumberLayout = (LinearLayout) rootView;

    return new VerifyPhoneNumberLayoutBinding((LinearLayout) rootView, verifyPhoneNumberLayout);
  }
}
