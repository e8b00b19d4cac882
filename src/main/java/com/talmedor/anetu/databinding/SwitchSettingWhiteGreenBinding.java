/*
 * Binds a layout whose root is itself a Switch. inflate builds the view and passes it to bind,
 * which casts the root and stores it twice, as rootView and as switchSmsMessage, without any child
 * lookup.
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

import org.jetbrains.annotations.NotNull;

public final class SwitchSettingWhiteGreenBinding implements ViewBinding {
  @NotNull
  private final Switch rootView;

  /**
   * Refers to the same object as rootView, so changes made through either field affect the one
   * switch.
   */
  @NotNull
  public final Switch switchSmsMessage;

  private SwitchSettingWhiteGreenBinding(@NotNull Switch rootView,
      @NotNull Switch switchSmsMessage) {
    this.rootView = rootView;
    this.switchSmsMessage = switchSmsMessage;
  }

  @Override
  @NotNull
  public Switch getRoot() {
    return rootView;
  }

  @NonNull
  @NotNull
  public static SwitchSettingWhiteGreenBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @NotNull
  public static SwitchSettingWhiteGreenBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; a true flag adds the view afterwards and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.switch_setting_white_green, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @NotNull
  public static SwitchSettingWhiteGreenBinding bind(@NonNull @NotNull View rootView) {
    // Explicit check because no findViewById call would otherwise fail on a null view before the
    // casts below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a Switch.
    Switch switchSmsMessage = (Switch) rootView;

    return new SwitchSettingWhiteGreenBinding((Switch) rootView, switchSmsMessage);
  }
}
