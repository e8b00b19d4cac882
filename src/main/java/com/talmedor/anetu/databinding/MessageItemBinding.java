/*
 * Holds typed references to the twelve child views of the message_item layout and to its
 * LinearLayout root, so callers need no repeated findViewById calls. Either inflate overload
 * builds the view tree and passes it to bind, and bind can also be called directly on a view
 * inflated elsewhere. bind looks up every child by ID and stops at the first missing one, throwing
 * with that ID's resource name. All fields are final and set once in the private constructor, so a
 * returned binding never holds a null view.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class MessageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView buttonDetail;

  @NonNull
  public final TextView buttonHistory;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView imageViewCar;

  /**
   * imageViewDot is typed as a plain View, so only View methods such as setVisibility are
   * available on it without a cast.
   */
  @NonNull
  public final View imageViewDot;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewCount;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewProductNum;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewUnit;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private MessageItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionLayout,
      @NonNull TextView buttonDetail, @NonNull TextView buttonHistory, @NonNull CheckBox checkBox,
      @NonNull ImageView imageViewCar, @NonNull View imageViewDot,
      @NonNull TextView textViewContent, @NonNull TextView textViewCount,
      @NonNull TextView textViewDate, @NonNull TextView textViewProductNum,
      @NonNull TextView textViewTitle, @NonNull TextView textViewUnit) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.buttonDetail = buttonDetail;
    this.buttonHistory = buttonHistory;
    this.checkBox = checkBox;
    this.imageViewCar = imageViewCar;
    this.imageViewDot = imageViewDot;
    this.textViewContent = textViewContent;
    this.textViewCount = textViewCount;
    this.textViewDate = textViewDate;
    this.textViewProductNum = textViewProductNum;
    this.textViewTitle = textViewTitle;
    this.textViewUnit = textViewUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params suited to
    // the parent type without adding the view. Attaching is done next, as a separate step, so a
    // caller asking for attachment must supply a non-null parent.
    View root = inflater.inflate(R.layout.message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives the lookups a single exit. Each lookup stores its ID in id first, so
    // when a view is missing the break leaves id naming exactly that view for the error below.
    // Lookups run in field order and stop at the first failure.
    missingId: {
      id = R.id.actionLayout;
      LinearLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.buttonDetail;
      TextView buttonDetail = rootView.findViewById(id);
      if (buttonDetail == null) {
        break missingId;
      }

      id = R.id.buttonHistory;
      TextView buttonHistory = rootView.findViewById(id);
      if (buttonHistory == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.imageViewCar;
      ImageView imageViewCar = rootView.findViewById(id);
      if (imageViewCar == null) {
        break missingId;
      }

      id = R.id.imageViewDot;
      View imageViewDot = rootView.findViewById(id);
      if (imageViewDot == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewContent;
      TextView textViewContent = rootView.findViewById(id);
      if (textViewContent == null) {
        break missingId;
      }

      id = R.id.textViewCount;
      TextView textViewCount = rootView.findViewById(id);
      if (textViewCount == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewDate;
      TextView textViewDate = rootView.findViewById(id);
      if (textViewDate == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewProductNum;
      TextView textViewProductNum = rootView.findViewById(id);
      if (textViewProductNum == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewUnit;
      TextView textViewUnit = rootView.findViewById(id);
      if (textViewUnit == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException here instead of the missing-view error.
      return new MessageItemBinding((LinearLayout) rootView, actionLayout, buttonDetail,
          buttonHistory, checkBox, imageViewCar, imageViewDot, textViewContent, textViewCount,
          textViewDate, textViewProductNum, textViewTitle, textViewUnit);
    }
    // Turns the numeric ID into its package:type/name resource name, so the exception message
    // shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
