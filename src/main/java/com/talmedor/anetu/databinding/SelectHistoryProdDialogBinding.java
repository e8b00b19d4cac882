/*
 * Binds a dialog layout with a LinearLayout root that holds a ViewPager, previous and next
 * navigation views, an indicator, a title, a total count and a commit view. inflate builds the
 * tree and passes it to bind, which looks up each of the seven children in a fixed order. The
 * first missing child ends the lookup with a NullPointerException naming it. The ids are taken
 * from more than one R class, so these lookups succeed only if the layout uses those exact ids.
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
import androidx.viewpager.widget.ViewPager;

import com.talmedor.anetu.R;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no state beyond the view references, and its fields cannot be reassigned.
 */
public final class SelectHistoryProdDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to LinearLayout.
   */
  @NotNull
  private final LinearLayout rootView;

  /**
   * Though named like a button, it is typed and looked up as a TextView, so the layout view must
   * be a TextView or a subclass of it.
   */
  @NotNull
  public final TextView buttonCommit;

  @NotNull
  public final TextView navNext;

  @NotNull
  public final TextView navPre;

  @NotNull
  public final TextView textViewIndicator;

  @NotNull
  public final TextView textViewTitle;

  @NotNull
  public final TextView textViewTotal;

  /**
   * The only non-text child; a view with this id that is not a ViewPager makes the assignment in
   * bind throw ClassCastException.
   */
  @NotNull
  public final ViewPager viewPager;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private SelectHistoryProdDialogBinding(@NotNull LinearLayout rootView,
      @NotNull TextView buttonCommit, @NotNull TextView navNext, @NotNull TextView navPre,
      @NotNull TextView textViewIndicator, @NotNull TextView textViewTitle,
      @NotNull TextView textViewTotal, @NotNull ViewPager viewPager) {
    this.rootView = rootView;
    this.buttonCommit = buttonCommit;
    this.navNext = navNext;
    this.navPre = navPre;
    this.textViewIndicator = textViewIndicator;
    this.textViewTitle = textViewTitle;
    this.textViewTotal = textViewTotal;
    this.viewPager = viewPager;
  }

  @Override
  @NotNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  @NotNull
  public static SelectHistoryProdDialogBinding inflate(@NotNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes produce no layout params until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  @NotNull
  public static SelectHistoryProdDialogBinding inflate(@NotNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view as the dialog root that bind expects.
    View root = inflater.inflate(R.layout.select_history_prod_dialog, parent, false);
    // parent must be non-null when this flag is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @NotNull
  public static SelectHistoryProdDialogBinding bind(@NonNull @NotNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the shared error path below, with id still
    // holding the id that was not found.
    missingId: {
      // Ids come from three R classes: com.garrolia.R for buttonCommit, the module's R for navNext,
      // navPre, textViewIndicator and textViewTotal, and com.wwgps.puche.R for textViewTitle and
      // viewPager. The layout's views must carry these exact ids.
      id = com.garrolia.R.id.buttonCommit;
      TextView buttonCommit = rootView.findViewById(com.garrolia.R.id.buttonCommit);
      if (buttonCommit == null) {
        break missingId;
      }

      id = R.id.navNext;
      TextView navNext = rootView.findViewById(R.id.navNext);
      if (navNext == null) {
        break missingId;
      }

      id = R.id.navPre;
      TextView navPre = rootView.findViewById(R.id.navPre);
      if (navPre == null) {
        break missingId;
      }

      id = R.id.textViewIndicator;
      TextView textViewIndicator = rootView.findViewById(R.id.textViewIndicator);
      if (textViewIndicator == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTitle;
      TextView textViewTitle = rootView.findViewById(com.wwgps.puche.R.id.textViewTitle);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textViewTotal;
      TextView textViewTotal = rootView.findViewById(R.id.textViewTotal);
      if (textViewTotal == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(com.wwgps.puche.R.id.viewPager);
      if (viewPager == null) {
        break missingId;
      }

      // The LinearLayout cast is done only after all seven children are found.
      return new SelectHistoryProdDialogBinding((LinearLayout) rootView, buttonCommit, navNext,
          navPre, textViewIndicator, textViewTitle, textViewTotal, viewPager);
    }
    // Turns the last attempted id into a package:type/entry name, so a missing navPre, for
    // example, is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
