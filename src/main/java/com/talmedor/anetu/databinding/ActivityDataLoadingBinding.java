/*
 * Binds the activity_data_loading layout to typed fields: a loading bar, a moving background image
 * and a tip text, under a RelativeLayout root. Either inflate overload builds the view tree and
 * passes it to bind. bind finds each child by id and hands all of them to the private constructor,
 * so every instance it returns has all fields set. If a child is missing, bind throws and no
 * instance is made.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;
import com.talmedor.anetu.view.LoadingProgressBar;
import com.talmedor.anetu.view.MovingBgImg;

public final class ActivityDataLoadingBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to RelativeLayout, so a root of any other type
   * fails there with ClassCastException before the constructor runs.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LoadingProgressBar loadingBar;

  @NonNull
  public final MovingBgImg mImg;

  @NonNull
  public final TextView textViewTip;

  private ActivityDataLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingProgressBar loadingBar, @NonNull MovingBgImg mImg,
      @NonNull TextView textViewTip) {
    this.rootView = rootView;
    this.loadingBar = loadingBar;
    this.mImg = mImg;
    this.textViewTip = textViewTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDataLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent is passed only so the inflater can build
    // layout params for the root, and attaching is done by the explicit addView below. When
    // attachToParent is true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_data_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id tried, so after a break it names the first view not found. For
    // example, if loading_bar is found but m_img is not, the exception reads "Missing required
    // view with ID: " plus the resource name of m_img.
    missingId: {
      id = R.id.loading_bar;
      LoadingProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.m_img;
      MovingBgImg mImg = rootView.findViewById(id);
      if (mImg == null) {
        break missingId;
      }

      // This id is read from the R class of another package, not this module's R.
      id = com.wwgps.puche.R.id.textViewTip;
      TextView textViewTip = rootView.findViewById(id);
      if (textViewTip == null) {
        break missingId;
      }

      return new ActivityDataLoadingBinding((RelativeLayout) rootView, loadingBar, mImg,
          textViewTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
