/*
 * Binds the activity_qrscan layout, a RelativeLayout root with a toolbar, a scan layout and a
 * flash-light text, to typed fields. inflate builds the tree and calls bind. bind resolves the
 * three ids in order and either returns an instance with all three fields set, or throws, naming
 * the first id not found.
 */
package com.talmedor.anetu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrolia.qrcode.ScanLayout;
import com.talmedor.anetu.R;
import com.talmedor.anetu.share.ToolbarX;

public final class ActivityQrscanBinding implements ViewBinding {
  /**
   * bind casts the given view to RelativeLayout, so a root of another type throws
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btFlashLight;

  @NonNull
  public final ScanLayout scan;

  @NonNull
  public final ToolbarX toolbar;

  private ActivityQrscanBinding(@NonNull RelativeLayout rootView, @NonNull TextView btFlashLight,
      @NonNull ScanLayout scan, @NonNull ToolbarX toolbar) {
    this.rootView = rootView;
    this.btFlashLight = btFlashLight;
    this.scan = scan;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrscanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrscanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with layout params taken from parent. addView then attaches it when
    // asked, and throws if parent is null.
    View root = inflater.inflate(R.layout.activity_qrscan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrscanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // All three ids come from another package's R class. Because btFlashLight is checked first, it
    // is the one named when several are missing.
    missingId: {
      id = com.wwgps.puche.R.id.btFlashLight;
      TextView btFlashLight = rootView.findViewById(id);
      if (btFlashLight == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.scan;
      ScanLayout scan = rootView.findViewById(id);
      if (scan == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.toolbar;
      ToolbarX toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when btFlashLight, scan and toolbar were all found.
      return new ActivityQrscanBinding((RelativeLayout) rootView, btFlashLight, scan, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
