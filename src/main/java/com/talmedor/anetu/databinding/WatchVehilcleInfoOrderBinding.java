/*
 * Looks up and holds typed references to the eight text views of the watch_vehilcle_info_order
 * resource, all inside a LinearLayout root. The inflate overloads inflate that resource and pass
 * the result to bind, which can also be called on an existing view tree. bind resolves each id in
 * a fixed order and either returns a fully filled binding or throws, naming the first missing id.
 * The references are final and set once by the private constructor.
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

public final class WatchVehilcleInfoOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView firstOnlineAddress;

  @NonNull
  public final TextView firstOnlineDate;

  @NonNull
  public final TextView textViewInstallDate;

  @NonNull
  public final TextView textViewInsuranceNumber;

  @NonNull
  public final TextView textViewMobile;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewOrderNumber;

  private WatchVehilcleInfoOrderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView companyName, @NonNull TextView firstOnlineAddress,
      @NonNull TextView firstOnlineDate, @NonNull TextView textViewInstallDate,
      @NonNull TextView textViewInsuranceNumber, @NonNull TextView textViewMobile,
      @NonNull TextView textViewName, @NonNull TextView textViewOrderNumber) {
    this.rootView = rootView;
    this.companyName = companyName;
    this.firstOnlineAddress = firstOnlineAddress;
    this.firstOnlineDate = firstOnlineDate;
    this.textViewInstallDate = textViewInstallDate;
    this.textViewInsuranceNumber = textViewInsuranceNumber;
    this.textViewMobile = textViewMobile;
    this.textViewName = textViewName;
    this.textViewOrderNumber = textViewOrderNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchVehilcleInfoOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root gets no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatchVehilcleInfoOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attaching is left to the explicit addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.watch_vehilcle_info_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatchVehilcleInfoOrderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Each lookup searches rootView and its descendants; the first absent view in this order
      // ends the block, so a missing companyName is reported even if later views are missing too.
      id = R.id.companyName;
      TextView companyName = rootView.findViewById(id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.firstOnlineAddress;
      TextView firstOnlineAddress = rootView.findViewById(id);
      if (firstOnlineAddress == null) {
        break missingId;
      }

      id = R.id.firstOnlineDate;
      TextView firstOnlineDate = rootView.findViewById(id);
      if (firstOnlineDate == null) {
        break missingId;
      }

      id = R.id.textViewInstallDate;
      TextView textViewInstallDate = rootView.findViewById(id);
      if (textViewInstallDate == null) {
        break missingId;
      }

      id = R.id.textViewInsuranceNumber;
      TextView textViewInsuranceNumber = rootView.findViewById(id);
      if (textViewInsuranceNumber == null) {
        break missingId;
      }

      id = R.id.textViewMobile;
      TextView textViewMobile = rootView.findViewById(id);
      if (textViewMobile == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = rootView.findViewById(id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewOrderNumber;
      TextView textViewOrderNumber = rootView.findViewById(id);
      if (textViewOrderNumber == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root element is not a LinearLayout; here the
      // root is stored only in rootView.
      return new WatchVehilcleInfoOrderBinding((LinearLayout) rootView, companyName,
          firstOnlineAddress, firstOnlineDate, textViewInstallDate, textViewInsuranceNumber,
          textViewMobile, textViewName, textViewOrderNumber);
    }
    // getResourceName converts the remembered numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
