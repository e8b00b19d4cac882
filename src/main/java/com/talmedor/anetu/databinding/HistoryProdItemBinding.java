/*
 * Binds a LinearLayout history row with three TextViews for start time, end time and a wired flag,
 * keeping each in a public field. inflate builds the row and passes it to bind, which resolves the
 * three children in turn and throws on the first one absent.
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

public final class HistoryProdItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every child here, this field is set only after its lookup succeeded, so it is never null
   * on a built binding.
   */
  @NonNull
  public final TextView textViewEndTime;

  @NonNull
  public final TextView textViewIsWired;

  @NonNull
  public final TextView textViewStartTime;

  private HistoryProdItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewEndTime, @NonNull TextView textViewIsWired,
      @NonNull TextView textViewStartTime) {
    this.rootView = rootView;
    this.textViewEndTime = textViewEndTime;
    this.textViewIsWired = textViewIsWired;
    this.textViewStartTime = textViewStartTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryProdItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryProdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the addView below attaches when asked, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.history_prod_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryProdItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // If textViewEndTime is absent, the block exits at once and the message names it, even when
    // the other two views are missing as well.
    missingId: {
      id = com.wwgps.puche.R.id.textViewEndTime;
      TextView textViewEndTime = rootView.findViewById(id);
      if (textViewEndTime == null) {
        break missingId;
      }

      // Unlike its neighbours, this id comes from the com.talmedor.anetu R class; it must still match
      // the id in the inflated layout.
      id = R.id.textViewIsWired;
      TextView textViewIsWired = rootView.findViewById(id);
      if (textViewIsWired == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewStartTime;
      TextView textViewStartTime = rootView.findViewById(id);
      if (textViewStartTime == null) {
        break missingId;
      }

      // All three lookups have succeeded by this point; the root cast is the last check and throws
      // ClassCastException if the root is not a LinearLayout.
      return new HistoryProdItemBinding((LinearLayout) rootView, textViewEndTime, textViewIsWired,
          textViewStartTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
