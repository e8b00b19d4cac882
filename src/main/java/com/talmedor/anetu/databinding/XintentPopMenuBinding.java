/*
 * Looks up and holds typed references to the views of the xintent_pop_menu resource: a container
 * layout, three text views and an ImageView named triangle. The inflate overloads inflate that
 * resource and hand it to bind. bind checks each id in a fixed order and returns a binding holding
 * every view. Otherwise it throws, naming the first id it could not find.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class XintentPopMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView textViewAddDevice;

  @NonNull
  public final TextView textViewApplyDevice;

  @NonNull
  public final TextView textViewOutGoingregistration;

  @NonNull
  public final ImageView triangle;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it always equals rootView.
   */
  @NonNull
  public final LinearLayout xintentPopRoot;

  private XintentPopMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView textViewAddDevice, @NonNull TextView textViewApplyDevice,
      @NonNull TextView textViewOutGoingregistration, @NonNull ImageView triangle,
      @NonNull LinearLayout xintentPopRoot) {
    this.rootView = rootView;
    this.container = container;
    this.textViewAddDevice = textViewAddDevice;
    this.textViewApplyDevice = textViewApplyDevice;
    this.textViewOutGoingregistration = textViewOutGoingregistration;
    this.triangle = triangle;
    this.xintentPopRoot = xintentPopRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XintentPopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XintentPopMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout parameters; attaching happens through addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.xintent_pop_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XintentPopMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Each lookup searches rootView and its descendants in this order; the first miss stops the
      // block, so a missing container is reported before any missing text view.
      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.textViewAddDevice;
      TextView textViewAddDevice = rootView.findViewById(id);
      if (textViewAddDevice == null) {
        break missingId;
      }

      id = R.id.textViewApplyDevice;
      TextView textViewApplyDevice = rootView.findViewById(id);
      if (textViewApplyDevice == null) {
        break missingId;
      }

      id = R.id.textViewOutGoingregistration;
      TextView textViewOutGoingregistration = rootView.findViewById(id);
      if (textViewOutGoingregistration == null) {
        break missingId;
      }

      id = R.id.triangle;
      ImageView triangle = rootView.findViewById(id);
      if (triangle == null) {
        break missingId;
      }

      // Casting the root succeeds only if the layout's root element is a LinearLayout; otherwise
      // ClassCastException is thrown before any binding is built.
      LinearLayout xintentPopRoot = (LinearLayout) rootView;

      return new XintentPopMenuBinding((LinearLayout) rootView, container, textViewAddDevice,
          textViewApplyDevice, textViewOutGoingregistration, triangle, xintentPopRoot);
    }
    // id still holds the value set before the failing lookup, and getResourceName turns it into
    // the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
