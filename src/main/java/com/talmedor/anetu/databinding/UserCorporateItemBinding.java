/*
 * Binds a row layout with a LinearLayout root that holds one TextView, found under the tv ID. Both
 * inflate overloads create the view, add it to the parent only on request, and then call bind.
 * Direct callers use bind too, and it throws when tv is absent.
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

import com.talmedor.anetu.R;

public final class UserCorporateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null once constructed, because bind only reaches the constructor after the lookup
   * succeeded.
   */
  @NonNull
  public final TextView tv;

  private UserCorporateItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCorporateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserCorporateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_corporate_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCorporateItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID comes from another package's R class; a null result stores it in id and breaks to
      // the throw, skipping the constructor.
      TextView tv = rootView.findViewById(com.wwgps.puche.R.id.tv);
      if (tv == null) {
        id = com.wwgps.puche.R.id.tv;
        break missingId;
      }

      return new UserCorporateItemBinding((LinearLayout) rootView, tv);
    }
    // Resolves the ID to its resource name, so the message reports the entry name rather than a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
