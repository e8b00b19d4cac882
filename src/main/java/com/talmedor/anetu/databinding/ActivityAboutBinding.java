/*
 * Holds typed references to the views of the about screen layout, all found once under a
 * LinearLayout root. inflate builds the view tree from the layout and passes it to bind, which
 * looks up each required child by ID and fails at once if any is absent. Callers then read the
 * public final fields instead of searching the tree again.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout checkVersionLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewHost;

  @NonNull
  public final TextView textViewTip;

  @NonNull
  public final TextView textViewVersion;

  @NonNull
  public final TextView tvAboutUs;

  @NonNull
  public final TextView userAgreement;

  @NonNull
  public final TextView userPrivacyPolicy;

  private ActivityAboutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout checkVersionLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView textViewHost, @NonNull TextView textViewTip,
      @NonNull TextView textViewVersion, @NonNull TextView tvAboutUs,
      @NonNull TextView userAgreement, @NonNull TextView userPrivacyPolicy) {
    this.rootView = rootView;
    this.checkVersionLayout = checkVersionLayout;
    this.progressBar = progressBar;
    this.textViewHost = textViewHost;
    this.textViewTip = textViewTip;
    this.textViewVersion = textViewVersion;
    this.tvAboutUs = tvAboutUs;
    this.userAgreement = userAgreement;
    this.userPrivacyPolicy = userPrivacyPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView lets the parent supply layout parameters while
    // attaching the view at most once. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets each failed lookup jump straight to the error below, with id still
    // holding the ID that was missing.
    missingId: {
      // Lookups run in this order, so when several views are missing the error names the first
      // one, here checkVersionLayout.
      id = com.wwgps.puche.R.id.checkVersionLayout;
      LinearLayout checkVersionLayout = (LinearLayout) rootView.findViewById(id);
      if (checkVersionLayout == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewHost;
      TextView textViewHost = (TextView) rootView.findViewById(id);
      if (textViewHost == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewTip;
      TextView textViewTip = (TextView) rootView.findViewById(id);
      if (textViewTip == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.textViewVersion;
      TextView textViewVersion = (TextView) rootView.findViewById(id);
      if (textViewVersion == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.tvAboutUs;
      TextView tvAboutUs = (TextView) rootView.findViewById(id);
      if (tvAboutUs == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.userAgreement;
      TextView userAgreement = (TextView) rootView.findViewById(id);
      if (userAgreement == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.userPrivacyPolicy;
      TextView userPrivacyPolicy = (TextView) rootView.findViewById(id);
      if (userPrivacyPolicy == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, checkVersionLayout, progressBar,
          textViewHost, textViewTip, textViewVersion, tvAboutUs, userAgreement, userPrivacyPolicy);
    }
    // Turns the numeric ID into its resource name, of the form package:id/progressBar, so the
    // exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
