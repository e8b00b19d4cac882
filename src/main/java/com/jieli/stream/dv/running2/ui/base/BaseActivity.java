/*
 * Each screen, on creation, runs Recorder.init, takes the shared WifiHelper and joins
 * ActivityManager's stack. On destruction it leaves the stack, so the stack holds exactly the
 * screens between onCreate and onDestroy.
 */
package com.jieli.stream.dv.running2.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.util.ActivityManager;
import com.jieli.stream.dv.running2.util.IActions;
import com.jieli.stream.dv.running2.util.IConstant;
import com.jieli.stream.dv.running2.util.WifiHelper;

/**
 * Base of the dash-cam screens: sets the client up on first use, keeps the screen stack and
 * swaps fragments.
 */
public class BaseActivity extends AppCompatActivity implements IConstant, IActions {
    public WifiHelper mWifiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Recorder.init(this);
        mWifiHelper = WifiHelper.getInstance(getApplicationContext());
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void changeFragment(int containerId, Fragment fragment, String tag) {
        // commitAllowingStateLoss lets a swap made after onSaveInstanceState go through instead of
        // throwing, at the cost of the swap being lost if the state is later restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public void changeFragment(int containerId, Fragment fragment) {
        // A null tag means the fragment cannot be found again by tag.
        changeFragment(containerId, fragment, null);
    }
}
