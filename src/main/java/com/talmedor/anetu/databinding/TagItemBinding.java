/*
 * Binds a layout whose only view is a CheckBox root. inflate builds it, and bind checks for null,
 * casts it and wraps it; getRoot hands back that same checkbox.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

import org.jetbrains.annotations.NotNull;

public final class TagItemBinding implements ViewBinding {
  @NotNull
  private final CheckBox rootView;

  private TagItemBinding(@NotNull CheckBox rootView) {
    this.rootView = rootView;
  }

  @Override
  @NotNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  @NotNull
  public static TagItemBinding inflate(@NotNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @NotNull
  public static TagItemBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; a true flag attaches the view afterwards and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @NotNull
  public static TagItemBinding bind(@NonNull @NotNull View rootView) {
    // Needed because a null view would pass the cast below without error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a CheckBox.
    return new TagItemBinding((CheckBox) rootView);
  }
}
