/*
 * Holds typed references to the views of the main_drawer_content_layout resource, so callers can
 * reach them without their own lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind finds every required view by id in a fixed order and wraps the two included
 * sub-layouts in their own bindings. Only then does it call the private constructor, and if any
 * view is absent it throws instead of returning a partial binding. Every field is final and set
 * once in the constructor, and getRoot returns the same ConstraintLayout that bind received.
 */
package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.talmedor.anetu.customer.R;

import ezy.ui.view.RoundButton;

public final class MainDrawerContentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btLoginNow;

  @NonNull
  public final TextView btLoginNowLabel;

  @NonNull
  public final ImageView btOnlineContact;

  /**
   * This holds the ViewStub placeholder, not its content. ViewStub.inflate removes the stub from
   * the hierarchy and returns the new view, so this field keeps pointing at the detached stub
   * after that call.
   */
  @NonNull
  public final ViewStub btTest;

  @NonNull
  public final LinearLayout contentLinearLayout;

  @NonNull
  public final NestedScrollView contentSV;

  @NonNull
  public final RadioGroup devicesLayout;

  /**
   * The same ViewStub rule as btTest applies: take the inflated content from the return value of
   * inflate, not from this field.
   */
  @NonNull
  public final ViewStub guideLayout;

  @NonNull
  public final ImageView ivDeviceList;

  @NonNull
  public final ImageView ivMsg;

  @NonNull
  public final RoundButton ivMsgDot;

  @NonNull
  public final ImageView ivScan;

  /**
   * A nested binding rather than a View. bind creates it from the view with id mapViewLayout, so
   * that layout's children are reached through this object.
   */
  @NonNull
  public final HomeMapLayoutBinding mapViewLayout;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final RecyclerView otherServicesRecyclerView;

  /**
   * A nested binding built by RecentTripLayoutBinding.bind from the view with id
   * recent_trip_layout, whose root must therefore be a LinearLayout.
   */
  @NonNull
  public final RecentTripLayoutBinding recentTripLayout;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView tvICarLocation;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private MainDrawerContentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btLoginNow, @NonNull TextView btLoginNowLabel,
      @NonNull ImageView btOnlineContact, @NonNull ViewStub btTest,
      @NonNull LinearLayout contentLinearLayout, @NonNull NestedScrollView contentSV,
      @NonNull RadioGroup devicesLayout, @NonNull ViewStub guideLayout,
      @NonNull ImageView ivDeviceList, @NonNull ImageView ivMsg, @NonNull RoundButton ivMsgDot,
      @NonNull ImageView ivScan, @NonNull HomeMapLayoutBinding mapViewLayout,
      @NonNull ImageView menu, @NonNull RecyclerView otherServicesRecyclerView,
      @NonNull RecentTripLayoutBinding recentTripLayout, @NonNull RelativeLayout relativeLayout,
      @NonNull TextView tvICarLocation, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.btLoginNow = btLoginNow;
    this.btLoginNowLabel = btLoginNowLabel;
    this.btOnlineContact = btOnlineContact;
    this.btTest = btTest;
    this.contentLinearLayout = contentLinearLayout;
    this.contentSV = contentSV;
    this.devicesLayout = devicesLayout;
    this.guideLayout = guideLayout;
    this.ivDeviceList = ivDeviceList;
    this.ivMsg = ivMsg;
    this.ivMsgDot = ivMsgDot;
    this.ivScan = ivScan;
    this.mapViewLayout = mapViewLayout;
    this.menu = menu;
    this.otherServicesRecyclerView = otherServicesRecyclerView;
    this.recentTripLayout = recentTripLayout;
    this.relativeLayout = relativeLayout;
    this.tvICarLocation = tvICarLocation;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDrawerContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not resolved against any
    // container. Use the three-argument overload when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become layout parameters for that
    // container. Attaching is left false so that inflate returns the inflated root, not the
    // parent, and that root is what gets bound.
    View root = inflater.inflate(R.layout.main_drawer_content_layout, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so both paths share the same lookups
    // and exceptions.
    return bind(root);
  }

  @NonNull
  public static MainDrawerContentLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step stores the id before its lookup, so after a break the variable id names exactly
    // the view that was missing. Checks run in declaration order and only the first absent view is
    // reported. For example, if both ivMsg and menu are absent, the message names ivMsg.
    missingId: {
      id = R.id.btLoginNow;
      TextView btLoginNow = rootView.findViewById(id);
      if (btLoginNow == null) {
        break missingId;
      }

      id = R.id.btLoginNowLabel;
      TextView btLoginNowLabel = rootView.findViewById(id);
      if (btLoginNowLabel == null) {
        break missingId;
      }

      id = R.id.btOnlineContact;
      ImageView btOnlineContact = rootView.findViewById(id);
      if (btOnlineContact == null) {
        break missingId;
      }

      id = R.id.btTest;
      ViewStub btTest = rootView.findViewById(id);
      if (btTest == null) {
        break missingId;
      }

      id = R.id.contentLinearLayout;
      LinearLayout contentLinearLayout = rootView.findViewById(id);
      if (contentLinearLayout == null) {
        break missingId;
      }

      id = R.id.contentSV;
      NestedScrollView contentSV = rootView.findViewById(id);
      if (contentSV == null) {
        break missingId;
      }

      id = R.id.devicesLayout;
      RadioGroup devicesLayout = rootView.findViewById(id);
      if (devicesLayout == null) {
        break missingId;
      }

      id = R.id.guideLayout;
      ViewStub guideLayout = rootView.findViewById(id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.ivDeviceList;
      ImageView ivDeviceList = rootView.findViewById(id);
      if (ivDeviceList == null) {
        break missingId;
      }

      id = R.id.ivMsg;
      ImageView ivMsg = rootView.findViewById(id);
      if (ivMsg == null) {
        break missingId;
      }

      id = R.id.ivMsgDot;
      RoundButton ivMsgDot = rootView.findViewById(id);
      if (ivMsgDot == null) {
        break missingId;
      }

      id = R.id.ivScan;
      ImageView ivScan = rootView.findViewById(id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.mapViewLayout;
      View mapViewLayout = rootView.findViewById(id);
      if (mapViewLayout == null) {
        break missingId;
      }
      // Wraps the found view in its own binding before the remaining lookups continue.
      HomeMapLayoutBinding binding_mapViewLayout = HomeMapLayoutBinding.bind(mapViewLayout);

      id = R.id.menu;
      ImageView menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.otherServicesRecyclerView;
      RecyclerView otherServicesRecyclerView = rootView.findViewById(id);
      if (otherServicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.recent_trip_layout;
      View recentTripLayout = rootView.findViewById(id);
      if (recentTripLayout == null) {
        break missingId;
      }
      // RecentTripLayoutBinding.bind casts this view to LinearLayout and checks its eleven
      // children, throwing with the id of the first missing child. An exception from here can
      // therefore name an id that belongs to the recent-trip layout rather than this one.
      RecentTripLayoutBinding binding_recentTripLayout = RecentTripLayoutBinding.bind(recentTripLayout);

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.tvICarLocation;
      TextView tvICarLocation = rootView.findViewById(id);
      if (tvICarLocation == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast requires the layout's root to be a
      // ConstraintLayout.
      return new MainDrawerContentLayoutBinding((ConstraintLayout) rootView, btLoginNow,
          btLoginNowLabel, btOnlineContact, btTest, contentLinearLayout, contentSV, devicesLayout,
          guideLayout, ivDeviceList, ivMsg, ivMsgDot, ivScan, binding_mapViewLayout, menu,
          otherServicesRecyclerView, binding_recentTripLayout, relativeLayout, tvICarLocation,
          viewPager);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message reads
    // like "Missing required view with ID: <package>:id/menu".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
