/*
 * Binds the activity_msg_setting layout: a LinearLayout root with one LinearLayout child, list,
 * found by bind after either inflate overload builds the tree. If list is absent, bind throws with
 * its resource name and no instance is returned.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ActivityMsgSettingBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so a root of another type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout list;

  private ActivityMsgSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself; addView attaches it only when asked, and
    // needs a non-null parent then.
    View root = inflater.inflate(R.layout.activity_msg_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one lookup, the only id the exception can name is list, which is read from the R
    // class of another package.
    missingId: {
      id = com.wwgps.puche.R.id.list;
      LinearLayout list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      return new ActivityMsgSettingBinding((LinearLayout) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
