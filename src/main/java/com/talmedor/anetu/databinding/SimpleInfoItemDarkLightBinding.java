/*
 * Binds a two-line item, a title and a content text view, inside a LinearLayout root. inflate
 * builds the tree from the layout resource and passes it to bind, which also accepts a view
 * inflated elsewhere. bind finds the content view first and the title second, and throws a
 * NullPointerException naming the first one that is absent.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

import org.jetbrains.annotations.NotNull;

/**
 * 只显示标题和内容的白天黑夜版
 */
public final class SimpleInfoItemDarkLightBinding implements ViewBinding {
  @NotNull
  private final LinearLayout rootView;

  @NotNull
  public final TextView textViewContent;

  @NotNull
  public final TextView textViewTitle;

  /**
   * Called only from bind, after both lookups succeeded.
   */
  private SimpleInfoItemDarkLightBinding(@NotNull LinearLayout rootView,
      @NotNull TextView textViewContent, @NotNull TextView textViewTitle) {
    this.rootView = rootView;
    this.textViewContent = textViewContent;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NotNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  @NotNull
  public static SimpleInfoItemDarkLightBinding inflate(@NotNull LayoutInflater inflater) {
    // With no parent, layout params from the root's layout_ attributes are not created.
    return inflate(inflater, null, false);
  }

  @NonNull
  @NotNull
  public static SimpleInfoItemDarkLightBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the item root itself; attaching here would return the
    // parent.
    View root = inflater.inflate(R.layout.simple_info_item_dark_light, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @NotNull
  public static SimpleInfoItemDarkLightBinding bind(@NonNull @NotNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so the error path can name this view if it is the missing one.
      id = com.wwgps.puche.R.id.textViewContent;
      TextView textViewContent = rootView.findViewById(com.wwgps.puche.R.id.textViewContent);
      if (textViewContent == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(com.wwgps.puche.R.id.textViewTitle);
      if (textViewTitle == null) {
        break missingId;
      }

      // The LinearLayout cast only happens after both children are found.
      return new SimpleInfoItemDarkLightBinding((LinearLayout) rootView, textViewContent,
          textViewTitle);
    }
    // If both views are absent, only textViewContent is reported, because its lookup comes first
    // and breaks out immediately.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
