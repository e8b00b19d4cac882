/*
 * Lists the connected device's settings as name/value rows built in code. The values come from the
 * static fields of DeviceSettingInfo, the DeviceDesc held by Recorder, and the live-view
 * resolution and format that AppUtils picks for the camera shown. The list is rebuilt from scratch
 * on every onResume, so values changed while another screen was open appear on return.
 */
package com.jieli.stream.dv.running2.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jieli.stream.dv.R;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.DeviceDesc;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.ui.base.BaseActivity;
import com.jieli.stream.dv.running2.util.AppUtils;

/**
 * The settings of the connected device, as it last reported them (DeviceSettingInfo) and as its
 * description tells (DeviceDesc).
 */
public class DeviceSettingActivity extends BaseActivity {
    private LinearLayout llSettings;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeviceSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        llSettings = findViewById(R.id.llSettings);
        findViewById(R.id.imgTitleGoBack).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showSettings();
    }

    private void showSettings() {
        // Clearing first keeps rows from piling up, since showSettings runs on each resume.
        llSettings.removeAllViews();
        DeviceDesc desc = Recorder.getDeviceDesc();
        // The level comes from the rear settings when cameraType is 2 and from the front ones
        // otherwise. getRtsResolution clamps it to the table, e.g. a level of 5 shows 1920x1080.
        int[] resolution = AppUtils.getRtsResolution(AppUtils.getStreamResolutionLevel());
        addRow("设备编号", DeviceSettingInfo.UUID);
        addRow("固件版本", desc.getFirmware_version());
        addRow("产品型号", desc.getProduct_type());
        addRow("存储卡", DeviceSettingInfo.sdcardExist ? "已插入" : "未插入");
        addRow("存储空间", DeviceSettingInfo.leftStorage + " / " + DeviceSettingInfo.totalStorage + " MB");
        // Codes 1 and 2 each have their own label, and every other value, 0 included, shows the
        // third.
        addRow("录像状态", DeviceSettingInfo.recordState == 1 ? "录像中" : DeviceSettingInfo.recordState == 2 ? "未录像" : "未知");
        addRow("摄像头", DeviceSettingInfo.cameraType == 2 ? "后置" : "前置");
        addRow("后置摄像头", DeviceSettingInfo.isExistRearView ? "已连接" : "未连接");
        // Format 1 is labelled H.264 and any other value JPEG.
        addRow("实时画面", resolution[0] + "x" + resolution[1] + " " + (AppUtils.getRtsFormat() == 1 ? "H.264" : "JPEG"));
        addRow("录像声音", DeviceSettingInfo.videoMic ? "开" : "关");
        // A loop length of 0 shows the off label; any other value is shown as that number followed
        // by the minutes unit, e.g. 3 gives 3 分钟.
        addRow("循环录像", DeviceSettingInfo.videoLoop == 0 ? "关" : DeviceSettingInfo.videoLoop + " 分钟");
        addRow("日期水印", DeviceSettingInfo.videoDate ? "开" : "关");
    }

    /** One row: the setting's name, and its value on the right. */
    private void addRow(String name, String value) {
        LinearLayout row = new LinearLayout(this);
        // 12 dp converted to pixels by the screen density, e.g. 36 px at density 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        TextView tvName = new TextView(this);
        tvName.setText(name);
        tvName.setTextColor(0xFF212121);
        // Width 0 with weight 1 lets the name take all the space the value leaves, which pushes
        // the value to the right edge.
        row.addView(tvName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView tvValue = new TextView(this);
        tvValue.setText(value == null ? "" : value);
        tvValue.setTextColor(0xFF757575);
        row.addView(tvValue);
        llSettings.addView(row);
    }
}
