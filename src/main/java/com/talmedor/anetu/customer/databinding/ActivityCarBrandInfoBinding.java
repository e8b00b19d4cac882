package com.talmedor.anetu.customer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cc.solart.wave.WaveSideBarView;

import com.talmedor.anetu.customer.R;
import com.talmedor.anetu.share.ToolbarX;

/**
 * Typed references to the recycler, wave side bar and toolbar of activity_car_brand_info. The
 * field names must track the layout ids.
 */
public final class ActivityCarBrandInfoBinding implements  ViewBinding{
    @NonNull
    private final LinearLayout rootView;

    
    @NonNull
    public final RecyclerView recyclerView;
    
    @NonNull
    public final WaveSideBarView sideView;
    
    @NonNull
    public final ToolbarX toolbar;

    /**
     * Private; only bind creates instances, after all three views are found.
     */
    private ActivityCarBrandInfoBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView,
            @NonNull WaveSideBarView sideView,
            @NonNull ToolbarX toolbar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.sideView = sideView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCarBrandInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCarBrandInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only; attaching happens below. attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_car_brand_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCarBrandInfoBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
missingId: {
            // Uses the id recycler_view; the field name is its camel-case form, as with side_view.
            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.side_view;
            WaveSideBarView sideView = rootView.findViewById(id);
            if (sideView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            ToolbarX toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast needs the layout root to be a LinearLayout.
            return new ActivityCarBrandInfoBinding((LinearLayout) rootView, recyclerView, sideView,
                    toolbar);
        }
        // Names the first missing view's id in the exception; bind never returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
