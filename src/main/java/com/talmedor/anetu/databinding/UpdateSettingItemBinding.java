/*
 * Binds a layout whose root is itself a Switch, so there are no child lookups and the root is the
 * only view the binding exposes.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class UpdateSettingItemBinding implements ViewBinding {
  /**
   * Typed as Switch, so getRoot hands callers the switch directly.
   */
  @NonNull
  private final Switch rootView;

  private UpdateSettingItemBinding(@NonNull Switch rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Switch getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the Switch, not the parent, is returned and bound; attaching
    // is done separately through addView.
    View root = inflater.inflate(R.layout.update_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateSettingItemBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView; a non-null root that is not
    // a Switch instead fails with ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new UpdateSettingItemBinding((Switch) rootView);
  }
}
