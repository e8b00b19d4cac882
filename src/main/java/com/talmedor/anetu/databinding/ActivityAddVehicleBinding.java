/*
 * Holds typed references to the add-vehicle form's views: plate entry with a keyboard view, VIN
 * with a scan button, owner, model, mobile and password fields, a company spinner, a device list,
 * an SMS code button and the bottom commit bar. inflate creates the tree from the layout and hands
 * it to bind, which resolves every child by ID in a fixed order under the LinearLayout root and
 * throws on the first one missing. Callers then read the public final fields directly, so a view
 * removed from the layout makes binding fail when bind runs rather than later.
 */
package com.talmedor.anetu.databinding;

import android.inputmethodservice.KeyboardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garrolia.platenumber.SquareEditText;
import com.talmedor.anetu.R;

import ezy.ui.view.RoundButton;

public final class ActivityAddVehicleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final TextView buttonAddDevice;

  @NonNull
  public final Button buttonCommit;

  @NonNull
  public final Spinner corpSpinner;

  @NonNull
  public final LinearLayout devicesLayout;

  @NonNull
  public final EditText editTextMobile;

  @NonNull
  public final EditText editTextModel;

  @NonNull
  public final EditText editTextOwner;

  @NonNull
  public final EditText editTextPwd;

  @NonNull
  public final EditText editTextVIN;

  @NonNull
  public final SquareEditText et;

  @NonNull
  public final ImageView imageViewVinScan;

  @NonNull
  public final ImageView ivScanPlate;

  /**
   * A framework KeyboardView found under the keyboard_view ID, whose field name differs from the
   * ID.
   */
  @NonNull
  public final KeyboardView keyboardView;

  @NonNull
  public final LinearLayout plateNumLayout;

  @NonNull
  public final ScrollView scrollView;

  /**
   * smsCode is a RoundButton, so the layout element must be that class or a subclass, or the cast
   * in bind throws ClassCastException.
   */
  @NonNull
  public final RoundButton smsCode;

  @NonNull
  public final LinearLayout smsValidateLayout;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityAddVehicleBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomBar, @NonNull TextView buttonAddDevice,
      @NonNull Button buttonCommit, @NonNull Spinner corpSpinner,
      @NonNull LinearLayout devicesLayout, @NonNull EditText editTextMobile,
      @NonNull EditText editTextModel, @NonNull EditText editTextOwner,
      @NonNull EditText editTextPwd, @NonNull EditText editTextVIN, @NonNull SquareEditText et,
      @NonNull ImageView imageViewVinScan, @NonNull ImageView ivScanPlate,
      @NonNull KeyboardView keyboardView, @NonNull LinearLayout plateNumLayout,
      @NonNull ScrollView scrollView, @NonNull RoundButton smsCode,
      @NonNull LinearLayout smsValidateLayout) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.buttonAddDevice = buttonAddDevice;
    this.buttonCommit = buttonCommit;
    this.corpSpinner = corpSpinner;
    this.devicesLayout = devicesLayout;
    this.editTextMobile = editTextMobile;
    this.editTextModel = editTextModel;
    this.editTextOwner = editTextOwner;
    this.editTextPwd = editTextPwd;
    this.editTextVIN = editTextVIN;
    this.et = et;
    this.imageViewVinScan = imageViewVinScan;
    this.ivScanPlate = ivScanPlate;
    this.keyboardView = keyboardView;
    this.plateNumLayout = plateNumLayout;
    this.scrollView = scrollView;
    this.smsCode = smsCode;
    this.smsValidateLayout = smsValidateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so addView below is the single attach.
    // parent must be non-null if attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_add_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddVehicleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id still set, skipping the constructor and
    // reaching the error path.
    missingId: {
      // IDs here are read from several R classes; whichever class supplies one, its number must
      // match a view inside rootView, because the search is by number.
      id = R.id.bottomBar;
      FrameLayout bottomBar = (FrameLayout) rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.buttonAddDevice;
      TextView buttonAddDevice = (TextView) rootView.findViewById(id);
      if (buttonAddDevice == null) {
        break missingId;
      }

      id = com.garrolia.R.id.buttonCommit;
      Button buttonCommit = (Button) rootView.findViewById(id);
      if (buttonCommit == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.corpSpinner;
      Spinner corpSpinner = (Spinner) rootView.findViewById(id);
      if (corpSpinner == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.devicesLayout;
      LinearLayout devicesLayout = (LinearLayout) rootView.findViewById(id);
      if (devicesLayout == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.editTextMobile;
      EditText editTextMobile = (EditText) rootView.findViewById(id);
      if (editTextMobile == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.editTextModel;
      EditText editTextModel = (EditText) rootView.findViewById(id);
      if (editTextModel == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.editTextOwner;
      EditText editTextOwner = (EditText) rootView.findViewById(id);
      if (editTextOwner == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.editTextPwd;
      EditText editTextPwd = (EditText) rootView.findViewById(id);
      if (editTextPwd == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.editTextVIN;
      EditText editTextVIN = (EditText) rootView.findViewById(id);
      if (editTextVIN == null) {
        break missingId;
      }

      id = R.id.et;
      SquareEditText et = (SquareEditText) rootView.findViewById(id);
      if (et == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.imageViewVinScan;
      ImageView imageViewVinScan = (ImageView) rootView.findViewById(id);
      if (imageViewVinScan == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.ivScanPlate;
      ImageView ivScanPlate = (ImageView) rootView.findViewById(id);
      if (ivScanPlate == null) {
        break missingId;
      }

      // The lookup uses keyboard_view while the field is keyboardView, so a missing view is
      // reported under keyboard_view.
      id = com.wwgps.puche.R.id.keyboard_view;
      KeyboardView keyboardView = (KeyboardView) rootView.findViewById(id);
      if (keyboardView == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.plateNumLayout;
      LinearLayout plateNumLayout = (LinearLayout) rootView.findViewById(id);
      if (plateNumLayout == null) {
        break missingId;
      }

      id = com.garrolia.R.id.scrollView;
      ScrollView scrollView = (ScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.smsCode;
      RoundButton smsCode = (RoundButton) rootView.findViewById(id);
      if (smsCode == null) {
        break missingId;
      }

      id = com.wwgps.puche.R.id.smsValidateLayout;
      LinearLayout smsValidateLayout = (LinearLayout) rootView.findViewById(id);
      if (smsValidateLayout == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups have succeeded, and the cast requires the root to
      // be a LinearLayout.
      return new ActivityAddVehicleBinding((LinearLayout) rootView, bottomBar, buttonAddDevice,
          buttonCommit, corpSpinner, devicesLayout, editTextMobile, editTextModel, editTextOwner,
          editTextPwd, editTextVIN, et, imageViewVinScan, ivScanPlate, keyboardView, plateNumLayout,
          scrollView, smsCode, smsValidateLayout);
    }
    // getResourceName gives the full name of the ID that failed, so if only smsValidateLayout is
    // missing, the message ends with id/smsValidateLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
