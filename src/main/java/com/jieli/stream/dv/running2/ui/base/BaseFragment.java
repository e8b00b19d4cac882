/*
 * Base fragment that gives subclasses the shared WifiHelper and a bundle that can be set in place
 * of the fragment arguments.
 */
package com.jieli.stream.dv.running2.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.util.IActions;
import com.jieli.stream.dv.running2.util.IConstant;
import com.jieli.stream.dv.running2.util.WifiHelper;

public class BaseFragment extends Fragment implements IConstant, IActions {
    public String TAG = this.getClass().getSimpleName();
    private Bundle bundle;
    public WifiHelper mWifiHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an attached activity mWifiHelper stays null.
        if (getActivity() == null) {
            return;
        }
        mWifiHelper = WifiHelper.getInstance(Recorder.getAppContext());
    }
    public Bundle getBundle() {
        // A bundle set with setBundle takes precedence; otherwise the fragment arguments are
        // returned.
        return bundle == null ? getArguments() : bundle;
    }
    public void setBundle(Bundle bundle){
        this.bundle=bundle;
    }
}
