/*
 * Binds the pop_menu layout, whose LinearLayout root contains a RecyclerView and a triangle
 * ImageView. inflate passes the new view to bind, which finds the two children by ID and throws
 * with the resource name of the first one missing. The root is exposed twice, through getRoot and
 * through xintentPopRoot.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class PopMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView triangle;

  /**
   * xintentPopRoot is the same object as rootView, not a separate child, so changes made through
   * either reference affect the same view.
   */
  @NonNull
  public final LinearLayout xintentPopRoot;

  private PopMenuBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull ImageView triangle, @NonNull LinearLayout xintentPopRoot) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.triangle = triangle;
    this.xintentPopRoot = xintentPopRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only provides layout params; attaching is done below by addView when requested.
    View root = inflater.inflate(R.layout.pop_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = com.wwgps.puche.R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.triangle;
      ImageView triangle = rootView.findViewById(id);
      if (triangle == null) {
        break missingId;
      }

      // Taken directly from the root rather than looked up, so it cannot be missing and needs no
      // null check. It is cast the same way as the root passed to the constructor.
      LinearLayout xintentPopRoot = (LinearLayout) rootView;

      return new PopMenuBinding((LinearLayout) rootView, recyclerView, triangle, xintentPopRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
