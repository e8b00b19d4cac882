/*
 * Wraps the net_progress_dialog layout: a FrameLayout root holding one ProgressBar, exposed as
 * xintentProgressbar. inflate creates the view and passes it to bind. bind requires the progress
 * bar to be present and otherwise throws with that ID's resource name.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class NetProgressDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar xintentProgressbar;

  private NetProgressDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar xintentProgressbar) {
    this.rootView = rootView;
    this.xintentProgressbar = xintentProgressbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is a separate addView call that
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.net_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetProgressDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one required view, the block either returns the binding or falls through to the error,
    // where id still holds the progress bar's ID.
    missingId: {
      id = R.id.xintent_progressbar;
      ProgressBar xintentProgressbar = rootView.findViewById(id);
      if (xintentProgressbar == null) {
        break missingId;
      }

      return new NetProgressDialogBinding((FrameLayout) rootView, xintentProgressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
