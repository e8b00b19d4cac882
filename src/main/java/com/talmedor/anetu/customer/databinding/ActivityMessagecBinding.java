/*
 * Binds the activity_messagec layout to a TextView, a RecyclerView and a ToolbarX under a
 * LinearLayout root. inflate creates the tree from the layout and passes the root to bind, which
 * looks each child up by id. The binding is built only if all three are found. Otherwise bind
 * throws a NullPointerException that names the first missing id.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.share.ToolbarX;

public final class ActivityMessagecBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btFollowWechat;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarX toolbar;

  private ActivityMessagecBinding(@NonNull LinearLayout rootView, @NonNull TextView btFollowWechat,
      @NonNull RecyclerView recyclerView, @NonNull ToolbarX toolbar) {
    this.rootView = rootView;
    this.btFollowWechat = btFollowWechat;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagecBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout's root because attachToRoot is false, and the parent only shapes
    // layout params. Attaching happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_messagec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagecBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // btFollowWechat is searched first, so it is the id named when several of these views are
      // missing.
      id = R.id.btFollowWechat;
      TextView btFollowWechat = rootView.findViewById(id);
      if (btFollowWechat == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarX toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // All three children are non-null here. The cast needs the layout's root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new ActivityMessagecBinding((LinearLayout) rootView, btFollowWechat, recyclerView,
          toolbar);
    }
    // getResourceName turns the failing id into its full resource name; only the first missing
    // view appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
