/*
 * Binds the prod_frequency_item layout, whose root is a single RoundButton with no bound children.
 * inflate creates the view, and bind only checks for null and casts, so getRoot returns the whole
 * item.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

import ezy.ui.view.RoundButton;

public final class ProdFrequencyItemBinding implements ViewBinding {
  @NonNull
  private final RoundButton rootView;

  private ProdFrequencyItemBinding(@NonNull RoundButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RoundButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ProdFrequencyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProdFrequencyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens separately through addView.
    View root = inflater.inflate(R.layout.prod_frequency_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProdFrequencyItemBinding bind(@NonNull View rootView) {
    // With no children to look up, the only failure bind reports itself is a null view. A root
    // that is not a RoundButton fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProdFrequencyItemBinding((RoundButton) rootView);
  }
}
