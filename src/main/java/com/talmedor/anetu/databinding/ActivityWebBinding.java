/*
 * Binds the activity_web layout, a LinearLayout root holding a scan image, a toolbar, a title
 * TextView and a JsBridgeWebView. Every inflate call ends in bind, which resolves those four ids
 * in order and throws with the name of the first missing one, so the fields are never null.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.talmedor.anetu.R;
import com.talmedor.anetu.view.JsBridgeWebView;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewScan;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTITLE;

  @NonNull
  public final JsBridgeWebView webView;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageViewScan,
      @NonNull Toolbar toolbar, @NonNull TextView tvTITLE, @NonNull JsBridgeWebView webView) {
    this.rootView = rootView;
    this.imageViewScan = imageViewScan;
    this.toolbar = toolbar;
    this.tvTITLE = tvTITLE;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater would make it return the parent, so attaching is done
    // separately and bind still gets the layout root.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.imageViewScan;
      ImageView imageViewScan = rootView.findViewById(id);
      if (imageViewScan == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvTITLE;
      TextView tvTITLE = rootView.findViewById(id);
      if (tvTITLE == null) {
        break missingId;
      }

      id = R.id.webView;
      // The lookup is typed as JsBridgeWebView, so the view with this id must be that class or a
      // subclass, not a plain WebView.
      JsBridgeWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // All four views are present here. The cast requires a LinearLayout root.
      return new ActivityWebBinding((LinearLayout) rootView, imageViewScan, toolbar, tvTITLE,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
