/*
 * Binds guide_layout: a RelativeLayout root that contains two TextViews, an ImageView and a
 * GuideView from the app's own view package. The guideLayout field is the root itself rather than
 * a found child, so it and getRoot return the same object. inflate creates the tree, and bind
 * fills the fields in order, throwing on the first child whose ID is not found.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.customer.view.GuideView;

public final class GuideLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView guideDot;

  @NonNull
  public final RelativeLayout guideLayout;

  @NonNull
  public final TextView guideTip;

  @NonNull
  public final ImageView guideTriangle;

  @NonNull
  public final GuideView guideView;

  private GuideLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView guideDot,
      @NonNull RelativeLayout guideLayout, @NonNull TextView guideTip,
      @NonNull ImageView guideTriangle, @NonNull GuideView guideView) {
    this.rootView = rootView;
    this.guideDot = guideDot;
    this.guideLayout = guideLayout;
    this.guideTip = guideTip;
    this.guideTriangle = guideTriangle;
    this.guideView = guideView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching. addView runs only on request and then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.guide_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so the error path after the block can name whichever child
    // was missing. guideLayout never sets id because it is not looked up.
    missingId: {
      id = R.id.guideDot;
      TextView guideDot = (TextView) rootView.findViewById(id);
      if (guideDot == null) {
        break missingId;
      }

      // The root doubles as guideLayout, so this step cannot fail by ID. It throws
      // ClassCastException only if the root is not a RelativeLayout.
      RelativeLayout guideLayout = (RelativeLayout) rootView;

      id = R.id.guideTip;
      TextView guideTip = (TextView) rootView.findViewById(id);
      if (guideTip == null) {
        break missingId;
      }

      id = R.id.guideTriangle;
      ImageView guideTriangle = (ImageView) rootView.findViewById(id);
      if (guideTriangle == null) {
        break missingId;
      }

      id = R.id.guideView;
      GuideView guideView = (GuideView) rootView.findViewById(id);
      if (guideView == null) {
        break missingId;
      }

      return new GuideLayoutBinding((RelativeLayout) rootView, guideDot, guideLayout, guideTip,
          guideTriangle, guideView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
