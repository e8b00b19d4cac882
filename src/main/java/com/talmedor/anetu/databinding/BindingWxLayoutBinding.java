/*
 * Binds the binding_wx_layout layout, a LinearLayout root holding two RoundButtons, a RadioGroup
 * and a ViewPager. The inflate overloads feed bind, which resolves the four ids in order and
 * either returns a fully populated binding or throws with the first missing id's name.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.talmedor.anetu.R;

import ezy.ui.view.RoundButton;

public final class BindingWxLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundButton buttonCancel;

  @NonNull
  public final RoundButton buttonCommit;

  @NonNull
  public final RadioGroup dots;

  @NonNull
  public final ViewPager viewPager;

  private BindingWxLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RoundButton buttonCancel, @NonNull RoundButton buttonCommit,
      @NonNull RadioGroup dots, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonCommit = buttonCommit;
    this.dots = dots;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindingWxLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindingWxLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the layout root and not the parent is what bind receives.
    // addView attaches it afterwards when requested.
    View root = inflater.inflate(R.layout.binding_wx_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindingWxLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by resource name.
    int id;
    // A break exits with id set to the lookup that failed. If dots and viewPager are both absent,
    // the message names dots because it is checked first.
    missingId: {
      id = R.id.buttonCancel;
      RoundButton buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonCommit;
      RoundButton buttonCommit = rootView.findViewById(id);
      if (buttonCommit == null) {
        break missingId;
      }

      id = R.id.dots;
      RadioGroup dots = rootView.findViewById(id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or the cast throws ClassCastException.
      return new BindingWxLayoutBinding((LinearLayout) rootView, buttonCancel, buttonCommit, dots,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
