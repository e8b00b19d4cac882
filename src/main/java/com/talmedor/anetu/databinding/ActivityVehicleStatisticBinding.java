/*
 * Binds the activity_vehicle_statistic layout, a LinearLayout root with a TextView and a WebView.
 * bind, reached directly or through either inflate method, requires both child ids and reports the
 * first one absent by resource name.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;

public final class ActivityVehicleStatisticBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewLog;

  @NonNull
  public final WebView webView;

  private ActivityVehicleStatisticBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewLog, @NonNull WebView webView) {
    this.rootView = rootView;
    this.textViewLog = textViewLog;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVehicleStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVehicleStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so bind receives it and not the parent. addView attaches it
    // afterwards, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_vehicle_statistic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVehicleStatisticBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.textViewLog;
      TextView textViewLog = rootView.findViewById(id);
      if (textViewLog == null) {
        break missingId;
      }

      // The WebView is checked only after textViewLog is found, so when both are absent the error
      // names textViewLog.
      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityVehicleStatisticBinding((LinearLayout) rootView, textViewLog, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
