/*
 * Binds the vin_card_layout, whose root is itself the SimpleDraweeView exposed as image. No child
 * lookup takes place: bind checks the root for null and casts it.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talmedor.anetu.customer.R;

public final class VinCardLayoutBinding implements ViewBinding {
  @NonNull
  private final SimpleDraweeView rootView;

  @NonNull
  public final SimpleDraweeView image;

  private VinCardLayoutBinding(@NonNull SimpleDraweeView rootView,
      @NonNull SimpleDraweeView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public SimpleDraweeView getRoot() {
    return rootView;
  }

  @NonNull
  public static VinCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VinCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vin_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VinCardLayoutBinding bind(@NonNull View rootView) {
    // No findViewById call dereferences rootView, and casting null does not throw, so this
    // explicit check stops a null root from being stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The image is the root view itself, so image and getRoot return the same object.
    SimpleDraweeView image = (SimpleDraweeView) rootView;

    // Throws ClassCastException if the view passed in is not a SimpleDraweeView.
    return new VinCardLayoutBinding((SimpleDraweeView) rootView, image);
  }
}
