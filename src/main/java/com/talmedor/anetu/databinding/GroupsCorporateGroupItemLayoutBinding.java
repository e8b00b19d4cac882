/*
 * Binds a LinearLayout row holding a CheckBox and a TextView, finding both children by id once so
 * callers can use the public fields instead of repeating lookups. inflate builds the row from its
 * layout and passes it to bind, which checks the children in order and throws on the first one
 * that is absent.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class GroupsCorporateGroupItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox textViewIndicator;

  @NonNull
  public final TextView textViewMessage;

  private GroupsCorporateGroupItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox textViewIndicator, @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.textViewIndicator = textViewIndicator;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupsCorporateGroupItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupsCorporateGroupItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row itself; parent only lends layout params, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.groups_corporate_group_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupsCorporateGroupItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the throw,
    // with id still set to the lookup that failed.
    missingId: {
      id = R.id.textViewIndicator;
      CheckBox textViewIndicator = rootView.findViewById(id);
      if (textViewIndicator == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = rootView.findViewById(id);
      if (textViewMessage == null) {
        break missingId;
      }

      return new GroupsCorporateGroupItemLayoutBinding((LinearLayout) rootView, textViewIndicator,
          textViewMessage);
    }
    // getResourceName turns the int id into its full "package:type/entry" name, so the message
    // names the view rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
