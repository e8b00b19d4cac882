package com.talmedor.anetu.customer.databinding;

import android.inputmethodservice.KeyboardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garrolia.platenumber.SquareEditText;
import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.share.ToolbarX;

/**
 * Holds typed references to every view with an id in activity_add_device, looked up once in bind.
 * Its fields must match the layout's ids and view types.
 */
public final class ActivityAddDeviceBinding implements  ViewBinding{
    /**
     * Root of the inflated layout; bind casts it to LinearLayout, so the layout root must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    
    @NonNull
    public final TextView buttonCommit;
    
    @NonNull
    public final ConstraintLayout deviceInfoLayout;
    
    @NonNull
    public final EditText etCarColor;
    
    /**
     * SquareEditText from the plate number library, not a platform EditText; the layout must
     * declare that class.
     */
    @NonNull
    public final SquareEditText etCarNumber;
    
    @NonNull
    public final TextView etDeviceUsingType;
    
    @NonNull
    public final EditText etEngineNo;
    
    @NonNull
    public final TextView etIMEI;
    
    @NonNull
    public final EditText etNickname;
    
    @NonNull
    public final EditText etOwnerName;
    
    @NonNull
    public final TextView etRegisterDate;
    
    @NonNull
    public final EditText etVIN;
    
    @NonNull
    public final TextView guideTip;
    
    @NonNull
    public final ImageView ivEngineNoHelp;
    
    @NonNull
    public final ImageView ivScanPlate;
    
    @NonNull
    public final ImageView ivScanVIN;
    
    @NonNull
    public final ImageView ivVinHelp;
    
    /**
     * Bound from the id keyboard_view, whose name differs from the field name.
     */
    @NonNull
    public final KeyboardView keyboardView;
    
    @NonNull
    public final LinearLayout plateNumLayout;
    
    @NonNull
    public final ScrollView scrollView;
    
    @NonNull
    public final TextView textView10;
    
    @NonNull
    public final TextView textView11;
    
    @NonNull
    public final TextView textView12;
    
    @NonNull
    public final TextView textView13;
    
    @NonNull
    public final TextView textView2;
    
    @NonNull
    public final TextView textView3;
    
    @NonNull
    public final TextView textView4;
    
    @NonNull
    public final TextView textView5;
    
    @NonNull
    public final TextView textView6;
    
    @NonNull
    public final TextView textView8;
    
    @NonNull
    public final TextView textView9;
    
    @NonNull
    public final ToolbarX toolbar;
    
    @NonNull
    public final TextView tvCarModel;

    /**
     * Private; instances come only from bind, which checks every view first. Parameter order must
     * match the call in bind.
     */
    private ActivityAddDeviceBinding(@NonNull LinearLayout rootView,
            @NonNull TextView buttonCommit,
            @NonNull ConstraintLayout deviceInfoLayout,
            @NonNull EditText etCarColor,
            @NonNull SquareEditText etCarNumber,
            @NonNull TextView etDeviceUsingType,
            @NonNull EditText etEngineNo,
            @NonNull TextView etIMEI,
            @NonNull EditText etNickname,
            @NonNull EditText etOwnerName,
            @NonNull TextView etRegisterDate,
            @NonNull EditText etVIN,
            @NonNull TextView guideTip,
            @NonNull ImageView ivEngineNoHelp,
            @NonNull ImageView ivScanPlate,
            @NonNull ImageView ivScanVIN,
            @NonNull ImageView ivVinHelp,
            @NonNull KeyboardView keyboardView,
            @NonNull LinearLayout plateNumLayout,
            @NonNull ScrollView scrollView,
            @NonNull TextView textView10,
            @NonNull TextView textView11,
            @NonNull TextView textView12,
            @NonNull TextView textView13,
            @NonNull TextView textView2,
            @NonNull TextView textView3,
            @NonNull TextView textView4,
            @NonNull TextView textView5,
            @NonNull TextView textView6,
            @NonNull TextView textView8,
            @NonNull TextView textView9,
            @NonNull ToolbarX toolbar,
            @NonNull TextView tvCarModel) {
        this.rootView = rootView;
        this.buttonCommit = buttonCommit;
        this.deviceInfoLayout = deviceInfoLayout;
        this.etCarColor = etCarColor;
        this.etCarNumber = etCarNumber;
        this.etDeviceUsingType = etDeviceUsingType;
        this.etEngineNo = etEngineNo;
        this.etIMEI = etIMEI;
        this.etNickname = etNickname;
        this.etOwnerName = etOwnerName;
        this.etRegisterDate = etRegisterDate;
        this.etVIN = etVIN;
        this.guideTip = guideTip;
        this.ivEngineNoHelp = ivEngineNoHelp;
        this.ivScanPlate = ivScanPlate;
        this.ivScanVIN = ivScanVIN;
        this.ivVinHelp = ivVinHelp;
        this.keyboardView = keyboardView;
        this.plateNumLayout = plateNumLayout;
        this.scrollView = scrollView;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.toolbar = toolbar;
        this.tvCarModel = tvCarModel;
    }

    /**
     * Returns the layout root so the activity can pass it to setContentView.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container.
     */
    @NonNull
    public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, or addView throws.
     */
    @NonNull
    public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params; attaching is done below so bind runs on the
        // root either way.
        View root = inflater.inflate(R.layout.activity_add_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws if any required view is missing from the inflated layout.
        return bind(root);
    }

    /**
     * Looks up every required view under rootView. The first one missing throws
     * NullPointerException naming its resource id, so a layout change fails here, not later.
     */
    @NonNull
    public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
missingId: {
            // id is set before each lookup so a break reports the view that failed.
            id = R.id.buttonCommit;
            TextView buttonCommit = rootView.findViewById(id);
            if (buttonCommit == null) {
                break missingId;
            }

            id = R.id.deviceInfoLayout;
            ConstraintLayout deviceInfoLayout = rootView.findViewById(id);
            if (deviceInfoLayout == null) {
                break missingId;
            }

            id = R.id.etCarColor;
            EditText etCarColor = rootView.findViewById(id);
            if (etCarColor == null) {
                break missingId;
            }

            id = R.id.etCarNumber;
            SquareEditText etCarNumber = rootView.findViewById(id);
            if (etCarNumber == null) {
                break missingId;
            }

            id = R.id.etDeviceUsingType;
            TextView etDeviceUsingType = rootView.findViewById(id);
            if (etDeviceUsingType == null) {
                break missingId;
            }

            id = R.id.etEngineNo;
            EditText etEngineNo = rootView.findViewById(id);
            if (etEngineNo == null) {
                break missingId;
            }

            id = R.id.etIMEI;
            TextView etIMEI = rootView.findViewById(id);
            if (etIMEI == null) {
                break missingId;
            }

            id = R.id.etNickname;
            EditText etNickname = rootView.findViewById(id);
            if (etNickname == null) {
                break missingId;
            }

            id = R.id.etOwnerName;
            EditText etOwnerName = rootView.findViewById(id);
            if (etOwnerName == null) {
                break missingId;
            }

            id = R.id.etRegisterDate;
            TextView etRegisterDate = rootView.findViewById(id);
            if (etRegisterDate == null) {
                break missingId;
            }

            id = R.id.etVIN;
            EditText etVIN = rootView.findViewById(id);
            if (etVIN == null) {
                break missingId;
            }

            id = R.id.guideTip;
            TextView guideTip = rootView.findViewById(id);
            if (guideTip == null) {
                break missingId;
            }

            id = R.id.ivEngineNoHelp;
            ImageView ivEngineNoHelp = rootView.findViewById(id);
            if (ivEngineNoHelp == null) {
                break missingId;
            }

            id = R.id.ivScanPlate;
            ImageView ivScanPlate = rootView.findViewById(id);
            if (ivScanPlate == null) {
                break missingId;
            }

            id = R.id.ivScanVIN;
            ImageView ivScanVIN = rootView.findViewById(id);
            if (ivScanVIN == null) {
                break missingId;
            }

            id = R.id.ivVinHelp;
            ImageView ivVinHelp = rootView.findViewById(id);
            if (ivVinHelp == null) {
                break missingId;
            }

            // Uses the id keyboard_view, not keyboardView as the field name suggests.
            id = R.id.keyboard_view;
            KeyboardView keyboardView = rootView.findViewById(id);
            if (keyboardView == null) {
                break missingId;
            }

            id = R.id.plateNumLayout;
            LinearLayout plateNumLayout = rootView.findViewById(id);
            if (plateNumLayout == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.textView10;
            TextView textView10 = rootView.findViewById(id);
            if (textView10 == null) {
                break missingId;
            }

            id = R.id.textView11;
            TextView textView11 = rootView.findViewById(id);
            if (textView11 == null) {
                break missingId;
            }

            id = R.id.textView12;
            TextView textView12 = rootView.findViewById(id);
            if (textView12 == null) {
                break missingId;
            }

            id = R.id.textView13;
            TextView textView13 = rootView.findViewById(id);
            if (textView13 == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.textView3;
            TextView textView3 = rootView.findViewById(id);
            if (textView3 == null) {
                break missingId;
            }

            id = R.id.textView4;
            TextView textView4 = rootView.findViewById(id);
            if (textView4 == null) {
                break missingId;
            }

            id = R.id.textView5;
            TextView textView5 = rootView.findViewById(id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.textView6;
            TextView textView6 = rootView.findViewById(id);
            if (textView6 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = rootView.findViewById(id);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.textView9;
            TextView textView9 = rootView.findViewById(id);
            if (textView9 == null) {
                break missingId;
            }

            id = R.id.toolbar;
            ToolbarX toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvCarModel;
            TextView tvCarModel = rootView.findViewById(id);
            if (tvCarModel == null) {
                break missingId;
            }

            // Reached only when all views were found. The cast throws ClassCastException if the
            // layout root is not a LinearLayout.
            return new ActivityAddDeviceBinding((LinearLayout) rootView, buttonCommit,
                    deviceInfoLayout, etCarColor, etCarNumber, etDeviceUsingType, etEngineNo,
                    etIMEI, etNickname, etOwnerName, etRegisterDate, etVIN, guideTip, ivEngineNoHelp,
                    ivScanPlate, ivScanVIN, ivVinHelp, keyboardView, plateNumLayout, scrollView,
                    textView10, textView11, textView12, textView13, textView2, textView3, textView4,
                    textView5, textView6, textView8, textView9, toolbar, tvCarModel);
        }
        // Turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view always ends in this exception; the method never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
