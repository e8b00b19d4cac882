/*
 * Binds the activity_location_mode layout to eight typed views under a LinearLayout root. The
 * views are a RoundButton, four LinearLayout items, a FrameLayout, a ToolbarX and a TextView.
 * inflate builds the tree and passes the root to bind. bind finds each view by id in a fixed order
 * and returns the binding only when none is missing. On the first miss it throws a
 * NullPointerException that carries that id's resource name.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.share.ToolbarX;

import ezy.ui.view.RoundButton;

public final class ActivityLocationModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundButton buttonCommit;

  @NonNull
  public final LinearLayout deepSleepModeItem;

  @NonNull
  public final LinearLayout fixTimeModeItem;

  /**
   * Unlike the item rows, which are LinearLayouts, this container must be a FrameLayout in the
   * layout, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout fixTimeModeLayout;

  @NonNull
  public final LinearLayout itemsLayout;

  @NonNull
  public final LinearLayout smartModeItem;

  @NonNull
  public final ToolbarX toolbar;

  @NonNull
  public final TextView tvFixTimeModeItem;

  private ActivityLocationModeBinding(@NonNull LinearLayout rootView,
      @NonNull RoundButton buttonCommit, @NonNull LinearLayout deepSleepModeItem,
      @NonNull LinearLayout fixTimeModeItem, @NonNull FrameLayout fixTimeModeLayout,
      @NonNull LinearLayout itemsLayout, @NonNull LinearLayout smartModeItem,
      @NonNull ToolbarX toolbar, @NonNull TextView tvFixTimeModeItem) {
    this.rootView = rootView;
    this.buttonCommit = buttonCommit;
    this.deepSleepModeItem = deepSleepModeItem;
    this.fixTimeModeItem = fixTimeModeItem;
    this.fixTimeModeLayout = fixTimeModeLayout;
    this.itemsLayout = itemsLayout;
    this.smartModeItem = smartModeItem;
    this.toolbar = toolbar;
    this.tvFixTimeModeItem = tvFixTimeModeItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout's root rather than the parent, which
    // only supplies layout params. When attachToParent is true, parent must not be null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_location_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationModeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // buttonCommit is looked up first, so it is the id reported when several views are missing.
      id = R.id.buttonCommit;
      RoundButton buttonCommit = rootView.findViewById(id);
      if (buttonCommit == null) {
        break missingId;
      }

      id = R.id.deepSleepModeItem;
      LinearLayout deepSleepModeItem = rootView.findViewById(id);
      if (deepSleepModeItem == null) {
        break missingId;
      }

      id = R.id.fixTimeModeItem;
      LinearLayout fixTimeModeItem = rootView.findViewById(id);
      if (fixTimeModeItem == null) {
        break missingId;
      }

      id = R.id.fixTimeModeLayout;
      FrameLayout fixTimeModeLayout = rootView.findViewById(id);
      if (fixTimeModeLayout == null) {
        break missingId;
      }

      id = R.id.itemsLayout;
      LinearLayout itemsLayout = rootView.findViewById(id);
      if (itemsLayout == null) {
        break missingId;
      }

      id = R.id.smartModeItem;
      LinearLayout smartModeItem = rootView.findViewById(id);
      if (smartModeItem == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarX toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // tvFixTimeModeItem is the last lookup, so it is searched for only after the seven views
      // before it were all found.
      id = R.id.tvFixTimeModeItem;
      TextView tvFixTimeModeItem = rootView.findViewById(id);
      if (tvFixTimeModeItem == null) {
        break missingId;
      }

      // Every one of the eight views is present here. The root must be a LinearLayout for this
      // cast to succeed.
      return new ActivityLocationModeBinding((LinearLayout) rootView, buttonCommit,
          deepSleepModeItem, fixTimeModeItem, fixTimeModeLayout, itemsLayout, smartModeItem, toolbar,
          tvFixTimeModeItem);
    }
    // id holds the failing lookup's value, and getResourceName gives its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
