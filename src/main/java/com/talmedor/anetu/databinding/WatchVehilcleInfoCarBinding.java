/*
 * Binds a scrolling vehicle information layout. Its ScrollView root holds a RoundButton, a
 * ConstraintLayout Barrier, a RecyclerView and fifteen TextViews, all exposed as NonNull fields.
 * inflate creates the tree, attaches it to a parent only on request, and hands it to bind. bind
 * looks up the eighteen children one ID at a time in a fixed order. At the first one missing it
 * leaves through a labeled block to a single throw, so the constructor only ever sees a complete
 * set.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

import ezy.ui.view.RoundButton;

/**
 * Every field is final and set once, so showing a different view tree requires a new bind; the
 * fields refer to views found inside rootView at bind time.
 */
public final class WatchVehilcleInfoCarBinding implements ViewBinding {
  /**
   * getRoot returns this as a ScrollView, so the layout's top element must be a ScrollView or the
   * cast in bind throws ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RoundButton btShare;

  /**
   * Declared as Barrier; the lookup assigns whatever view carries this ID, so a view of another
   * class under it throws ClassCastException in bind instead of the missing-view exception.
   */
  @NonNull
  public final Barrier guideline;

  @NonNull
  public final RecyclerView rvTags;

  /**
   * The numbered TextView fields carry only their layout IDs as names; this class gives them no
   * further meaning and treats them like every other required child.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewGpsDate;

  @NonNull
  public final TextView textViewLocationMode;

  @NonNull
  public final TextView textViewModel;

  @NonNull
  public final TextView textViewStatus;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView tvBuyService;

  @NonNull
  public final TextView tvServiceDate;

  /**
   * Private, so instances only come from bind; the parameter order mirrors the lookup order, so a
   * new child needs a new field, a parameter here and a lookup in bind.
   */
  private WatchVehilcleInfoCarBinding(@NonNull ScrollView rootView, @NonNull RoundButton btShare,
      @NonNull Barrier guideline, @NonNull RecyclerView rvTags, @NonNull TextView textView,
      @NonNull TextView textView14, @NonNull TextView textView15, @NonNull TextView textView16,
      @NonNull TextView textView18, @NonNull TextView textView19, @NonNull TextView textView7,
      @NonNull TextView textViewAddress, @NonNull TextView textViewGpsDate,
      @NonNull TextView textViewLocationMode, @NonNull TextView textViewModel,
      @NonNull TextView textViewStatus, @NonNull TextView textViewTitle,
      @NonNull TextView tvBuyService, @NonNull TextView tvServiceDate) {
    this.rootView = rootView;
    this.btShare = btShare;
    this.guideline = guideline;
    this.rvTags = rvTags;
    this.textView = textView;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView7 = textView7;
    this.textViewAddress = textViewAddress;
    this.textViewGpsDate = textViewGpsDate;
    this.textViewLocationMode = textViewLocationMode;
    this.textViewModel = textViewModel;
    this.textViewStatus = textViewStatus;
    this.textViewTitle = textViewTitle;
    this.tvBuyService = tvBuyService;
    this.tvServiceDate = tvServiceDate;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchVehilcleInfoCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatchVehilcleInfoCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ScrollView root, not the parent, comes back and can be cast in
    // bind; the parent only shapes layout params.
    View root = inflater.inflate(R.layout.watch_vehilcle_info_car, parent, false);
    // A true flag with a null parent makes addView run on null and throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatchVehilcleInfoCarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The IDs come from two R classes. btShare, rvTags and the descriptive text views use
      // another package's R. The Barrier and the numbered text views use this module's R. A
      // mismatch with the layout surfaces as the missing-view exception.
      RoundButton btShare = rootView.findViewById(com.wwgps.puche.R.id.btShare);
      if (btShare == null) {
        id = com.wwgps.puche.R.id.btShare;
        break missingId;
      }

      // Unlike the other lookups, a null here usually means the ConstraintLayout barrier was
      // removed or renamed in the layout.
      Barrier guideline = rootView.findViewById(R.id.guideline);
      if (guideline == null) {
        id = R.id.guideline;
        break missingId;
      }

      RecyclerView rvTags = rootView.findViewById(com.wwgps.puche.R.id.rvTags);
      if (rvTags == null) {
        id = com.wwgps.puche.R.id.rvTags;
        break missingId;
      }

      // The numbered views are checked in the order textView, 14, 15, 16, 18, 19, 7, so when
      // several are absent, only the first in that order is named.
      TextView textView = rootView.findViewById(R.id.textView);
      if (textView == null) {
        id = R.id.textView;
        break missingId;
      }

      TextView textView14 = rootView.findViewById(R.id.textView14);
      if (textView14 == null) {
        id = R.id.textView14;
        break missingId;
      }

      TextView textView15 = rootView.findViewById(R.id.textView15);
      if (textView15 == null) {
        id = R.id.textView15;
        break missingId;
      }

      TextView textView16 = rootView.findViewById(R.id.textView16);
      if (textView16 == null) {
        id = R.id.textView16;
        break missingId;
      }

      TextView textView18 = rootView.findViewById(R.id.textView18);
      if (textView18 == null) {
        id = R.id.textView18;
        break missingId;
      }

      TextView textView19 = rootView.findViewById(R.id.textView19);
      if (textView19 == null) {
        id = R.id.textView19;
        break missingId;
      }

      TextView textView7 = rootView.findViewById(R.id.textView7);
      if (textView7 == null) {
        id = R.id.textView7;
        break missingId;
      }

      // From here on the lookups switch back to the other package's R class, through to
      // tvServiceDate.
      TextView textViewAddress = rootView.findViewById(com.wwgps.puche.R.id.textViewAddress);
      if (textViewAddress == null) {
        id = com.wwgps.puche.R.id.textViewAddress;
        break missingId;
      }

      TextView textViewGpsDate = rootView.findViewById(com.wwgps.puche.R.id.textViewGpsDate);
      if (textViewGpsDate == null) {
        id = com.wwgps.puche.R.id.textViewGpsDate;
        break missingId;
      }

      TextView textViewLocationMode = rootView.findViewById(com.wwgps.puche.R.id.textViewLocationMode);
      if (textViewLocationMode == null) {
        id = com.wwgps.puche.R.id.textViewLocationMode;
        break missingId;
      }

      TextView textViewModel = rootView.findViewById(com.wwgps.puche.R.id.textViewModel);
      if (textViewModel == null) {
        id = com.wwgps.puche.R.id.textViewModel;
        break missingId;
      }

      TextView textViewStatus = rootView.findViewById(com.wwgps.puche.R.id.textViewStatus);
      if (textViewStatus == null) {
        id = com.wwgps.puche.R.id.textViewStatus;
        break missingId;
      }

      TextView textViewTitle = rootView.findViewById(com.wwgps.puche.R.id.textViewTitle);
      if (textViewTitle == null) {
        id = com.wwgps.puche.R.id.textViewTitle;
        break missingId;
      }

      TextView tvBuyService = rootView.findViewById(com.wwgps.puche.R.id.tvBuyService);
      if (tvBuyService == null) {
        id = com.wwgps.puche.R.id.tvBuyService;
        break missingId;
      }

      // The last required child; once it passes, all eighteen lookups have returned non-null
      // views.
      TextView tvServiceDate = rootView.findViewById(com.wwgps.puche.R.id.tvServiceDate);
      if (tvServiceDate == null) {
        id = com.wwgps.puche.R.id.tvServiceDate;
        break missingId;
      }

      // The ScrollView cast comes after every lookup, so a root of the wrong type is only detected
      // when all children were found.
      return new WatchVehilcleInfoCarBinding((ScrollView) rootView, btShare, guideline, rvTags,
          textView, textView14, textView15, textView16, textView18, textView19, textView7,
          textViewAddress, textViewGpsDate, textViewLocationMode, textViewModel, textViewStatus,
          textViewTitle, tvBuyService, tvServiceDate);
    }
    // For example, if tvServiceDate alone is absent, the seventeen earlier lookups succeed, id
    // takes its value, and getResourceName turns it into the entry name that ends the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
