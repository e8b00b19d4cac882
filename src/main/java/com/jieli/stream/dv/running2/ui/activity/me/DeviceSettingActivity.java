package com.jieli.stream.dv.running2.ui.activity.me;

import android.content.Context;
import android.content.Intent;

import com.jieli.stream.dv.running2.ui.base.BaseActivity;

/**
 * The settings of the connected device.
 */
public class DeviceSettingActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, DeviceSettingActivity.class));
    }
}
