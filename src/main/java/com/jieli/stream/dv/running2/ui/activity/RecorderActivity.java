/*
 * Keeps the phone joined to a camera's Wi-Fi hotspot, whose SSID contains "wifi_camera_", and
 * hosts the video fragment once a link exists. Wi-Fi helper callbacks (onConnected, onError) call
 * connectDevice with the gateway IP. connectDevice posts a delayed MSG_CONNECT_CTP, which starts
 * CommunicationService with that IP, and registers deviceConnectStateListener. That listener asks
 * the device for access on success, schedules MSG_RECONNECTION_DEVICE when the link drops, and
 * posts MSG_STOP_RECONNECTION_DEVICE on failure. The main-thread handler, the reconnect flag and
 * counter, and stored preference keys carry state between these paths, and mainReceiver reacts to
 * device access and timeout broadcasts.
 */
package com.jieli.stream.dv.running2.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenlenor.android.manager.ImmersiveManager;
import com.fenlenor.android.manager.NetworkManager;
import com.fenlenor.permission.PermissionHelper;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.stream.dv.R;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.interfaces.OnWifiCallBack;
import com.jieli.stream.dv.running2.task.DeviceMediaListTask;
import com.jieli.stream.dv.running2.ui.base.BaseActivity;
import com.jieli.stream.dv.running2.ui.base.BaseDialogFragment;
import com.jieli.stream.dv.running2.ui.base.BaseFragment;
import com.jieli.stream.dv.running2.ui.dialog.InputPasswordDialog;
import com.jieli.stream.dv.running2.ui.dialog.NotifyDialog;
import com.jieli.stream.dv.running2.ui.dialog.WaitingDialog;
import com.jieli.stream.dv.running2.ui.fragment.VideoFragment;
import com.jieli.stream.dv.running2.ui.service.CommunicationService;
import com.jieli.stream.dv.running2.util.ActivityManager;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.Dbug;
import com.jieli.stream.dv.running2.util.PreferencesHelper;
import com.jieli.stream.dv.running2.util.ToastUtil;
import com.jieli.stream.dv.running2.util.WifiHelper;

/**
 * Implements OnWifiCallBack so that, once initUI registers it with the Wi-Fi helper, Wi-Fi join
 * results arrive in onConnected and onError.
 */
public class RecorderActivity extends BaseActivity implements OnWifiCallBack {
    String tag = getClass().getSimpleName();
    /**
     * Handler message codes: schedule one reconnect attempt, abandon reconnection and reset state,
     * and start the communication service toward an IP.
     */
    private static final int MSG_RECONNECTION_DEVICE = 0x00;
    private static final int MSG_STOP_RECONNECTION_DEVICE = 0x01;
    private static final int MSG_CONNECT_CTP = 0x03;

    private static final int TIME_INTERVAL = 2000;
    private WaitingDialog waitingDialog;
    private NotifyDialog openWifiDialog;
    private ActivityManager mActivityManager;
    private DeviceMediaListTask mDeviceMediaListTask;
    private NotifyDialog mAskWiFiSettingDialog;
    private InputPasswordDialog mInputPasswordDialog;//设置密码对话框
    /**
     * Counts code 61171 join failures on a camera SSID; it is reset on the second failure and on a
     * successful device connection.
     */
    private int mPwdErrorCount;
    /**
     * Single slot shared by the permission notice and the go-to-Wi-Fi dialog; closeDialog must run
     * before the slot is reassigned.
     */
    private BaseDialogFragment mDialog;

    /**
     * Registered on the application context in onCreate for three actions, but only two have a
     * case here, so the account_change action is ignored.
     */
    private final BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "com.jieli.dv.running2_dev_access":
                    boolean isAllow = intent.getBooleanExtra("allow_access", false);
                    Dbug.w(tag, "isAllow : " + isAllow);
                    // Access state is published either way; a refusal also closes the client so no
                    // half-open session stays behind.
                    Recorder.notifyDeviceConnectStateChanged(isAllow);
                    if (!isAllow) {
                        ToastUtil.showToastShort(getString(R.string.dev_refused_access));
                        ClientManager.getClient().close();
                    }
                    break;
                case "com.jieli.dv.running2_connection_timeout":
                    // On timeout the client is closed before the activity stack is popped, so no
                    // screen keeps using the dropped session.
                    ClientManager.getClient().close();
                    ActivityManager.getInstance().popActivityOnlyMain();
                    ToastUtil.showToastLong(getString(R.string.connection_timeout));
                    break;
            }
        }
    };

    /**
     * True while a reconnect to the stored SSID is in progress; onConnected uses it to decide
     * whether a non-camera network should trigger another attempt.
     */
    private boolean isReConnectDev = false;
    private int reConnectNum;
    /**
     * Bound to the main looper, so dialogs can be shown from connection and Wi-Fi callbacks that
     * may run on other threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECONNECTION_DEVICE:
                    Dbug.i(tag, "reconnecting" + " reConnectNum=" + reConnectNum);
                    // While Wi-Fi is off, the message is dropped without touching the counter, so
                    // no retry is scheduled.
                    if (mWifiHelper.isWifiOpen()) {
                        reConnectNum++;
                        // The counter is raised before the test, so only two Wi-Fi joins happen:
                        // the first message gives 1, the second 2, and the third gives 3, which
                        // posts the stop message.
                        if (reConnectNum < 3) {
                            SharedPreferences sharedPreferences = PreferencesHelper.getSharedPreferences(getApplicationContext());
                            String lastSSiD = sharedPreferences.getString("current_wifi_ssid", null);
                            if (!TextUtils.isEmpty(lastSSiD)) {
                                isReConnectDev = true;
                                // The password is stored under a key equal to the SSID itself, and
                                // may be null for an open network.
                                String pwd = sharedPreferences.getString(lastSSiD, null);
                                showWaitingDialog();
                                // A stored reconnect_type of 1 gives up at once; the default 0
                                // rejoins the saved network, whose result comes back through
                                // onConnected or onError.
                                int connect_type = sharedPreferences.getInt("reconnect_type", 0);
                                if (connect_type == 1) {
                                    mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                                } else {
                                    mWifiHelper.connectWifi(getApplicationContext(), lastSSiD, pwd);
                                }
                            } else {
                                mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                            }
                        } else {
                            Dbug.i(tag, "stop reconnect ");
                            mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                        }
                    }
                    break;
                case MSG_STOP_RECONNECTION_DEVICE:
                    // Stopping cancels pending attempts and resets the flag and counter. It also
                    // deletes the stored SSID and password, so a later reconnect message finds no
                    // SSID and stops again.
                    Recorder.notifyDeviceConnectStateChanged(false);
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);

                    reConnectNum = 0;
                    isReConnectDev = false;
                    removeDeviceWifiMsg();
                    ClientManager.getClient().close();
                    dismissWaitingDialog();
                    break;
                case MSG_CONNECT_CTP:
                    // The message object is the device IP; when it is empty the connect_ip extra
                    // is left out and only service_command 1 is sent.
                    String connectValue = (String) msg.obj;
                    Intent intent = new Intent(RecorderActivity.this.getApplicationContext(), CommunicationService.class);
                    intent.putExtra("service_command", 1);
                    if (!TextUtils.isEmpty(connectValue)) {
                        intent.putExtra("connect_ip", connectValue);
                    }
                    RecorderActivity.this.getApplicationContext().startService(intent);
                    break;
            }
        }
    };
    /**
     * Device link states: 0 means connected, -1 and 1 stop reconnection, 3 and 4 retry after 100
     * ms; any other value only dismisses the waiting dialog.
     */
    private final OnConnectStateListener deviceConnectStateListener = new OnConnectStateListener() {
        @Override
        public void onStateChanged(Integer state) {
            dismissWaitingDialog();
            switch (state) {
                case 0:
                    Dbug.i(tag, "Third, connect device success...");
                    // A successful link clears the password-failure count and any queued reconnect
                    // or stop message, so a late stop cannot close the new session.
                    mPwdErrorCount = 0;
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                    mHandler.removeMessages(MSG_STOP_RECONNECTION_DEVICE);
                    isReConnectDev = false;
                    // Sends the app version as the access request; a response other than 1 is only
                    // logged, with no retry.
                    ClientManager.getClient().tryToAccessDevice(String.valueOf(Recorder.getAppVersion()), new SendResponse() {
                        @Override
                        public void onResponse(Integer integer) {
                            if (integer != 1) {
                                Dbug.e(tag, "Send failed!!!");
                            }
                        }
                    });
                    break;
                case -1:
                case 1:
                    mHandler.sendEmptyMessage(MSG_STOP_RECONNECTION_DEVICE);
                    break;
                case 3:
                case 4:
                    Dbug.w(tag, "error disconnected:WifiState=" + mWifiHelper.getWifiState());
                    // Removing before sending keeps at most one pending reconnect, even when
                    // several drop events arrive close together.
                    mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                    mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
                    break;
            }
        }
    };

    private void closeDialog() {
        // The reference is cleared only when the dialog is showing; otherwise it is simply
        // overwritten by the next assignment.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 连接设备
     *
     * @param connect_ip : 设备IP地址
     */
    public void connectDevice(final String connect_ip) {
        Dbug.i(tag, "Second, connect device IP=" + connect_ip + ", isConnected=" + ClientManager.getClient().isConnected());
        // When not connected, the pending start is cancelled first, so calls within 300 ms
        // collapse into one service start with the latest IP. The listener is registered on each
        // such call.
        if (!ClientManager.getClient().isConnected()) {
            mHandler.removeMessages(MSG_CONNECT_CTP);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CONNECT_CTP, connect_ip), 300);
            ClientManager.getClient().registerConnectStateListener(deviceConnectStateListener);
        } else {
            // When already connected, a VideoFragment is added only if this activity is on top and
            // the container holds no fragment.
            Activity topActivity = mActivityManager.getTopActivity();
            if (topActivity instanceof RecorderActivity) {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                Dbug.e(tag, "Current fragment=" + fragment);
                if (fragment == null) {
                    VideoFragment videoFragment = new VideoFragment();
                    changeFragment(R.id.container, videoFragment, videoFragment.getClass().getSimpleName());
                }
            } else {
                Dbug.e(tag, "connectDevice: unknown case");
            }
        }
    }

    private void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            // Clearing the reference makes showWaitingDialog build a fresh dialog next time
            // instead of reusing a dismissed one.
            waitingDialog = null;
        }
    }

    /**
     * 进入手机wifi界面
     */
    private void enterWiFiSettings() {
        try {
            final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Checking for a handler first avoids ActivityNotFoundException on devices without a
            // Wi-Fi settings screen; a toast tells the user instead.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ToastUtil.showToastLong(getString(R.string.go_to_wifi_settings));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastLong(getString(R.string.go_to_wifi_settings));
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // Called from both onCreate and onNewIntent, so registration is repeated on each new
        // intent; onDestroy unregisters once.
        mWifiHelper.registerOnWifiCallback(this);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the go-to-Wi-Fi dialog's buttons both finish the activity.
        showGotoWifiSettingDialog();
    }

    @Override
    public void onConnected(WifiInfo wifiInfo) {
        // While the password dialog is open, join events are ignored entirely, including
        // dismissing the waiting dialog.
        if (mInputPasswordDialog != null && mInputPasswordDialog.isShowing()) {
            Dbug.w(tag, "Input pwd dialog is showing");
            return;
        }
        String connectSSID = WifiHelper.formatSSID(wifiInfo.getSSID());
        isReConnectDev = false;
        reConnectNum = 0;
        // A camera SSID connects to the gateway IP; any other network during a reconnect queues
        // another attempt, which counts toward the two-attempt limit.
        if (!TextUtils.isEmpty(connectSSID) && connectSSID.contains("wifi_camera_")) {//是否是连接设备的热点
            isReConnectDev = false;
            reConnectNum = 0;
            connectDevice(mWifiHelper.getGateWay(getApplicationContext()));
        } else if (isReConnectDev) {
            mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
            mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
        }
        dismissWaitingDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, as the immersive manager is called here ahead of any
        // window content.
        ImmersiveManager.INSTANCE.apply(this);
        super.onCreate(savedInstanceState);
        Dbug.i(tag, "main activity running....");
        mActivityManager = ActivityManager.getInstance();
        mDeviceMediaListTask = DeviceMediaListTask.getInstance();
        setContentView(R.layout.activity_main_recorder);
        initUI();
        VideoFragment videoFragment = new VideoFragment();
        changeFragment(R.id.container, videoFragment, videoFragment.getClass().getSimpleName());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jieli.dv.running2_dev_access");
        intentFilter.addAction("com.jieli.dv.running2_account_change");
        intentFilter.addAction("com.jieli.dv.running2_connection_timeout");
        // Registered on the application context, so onDestroy must unregister on that same
        // context.
        getApplicationContext().registerReceiver(mainReceiver, intentFilter);
        requestPermission();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are cleared first, so no reconnect or service start runs against a
        // destroyed activity.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        releaseUI();
        // The stored SSID and its password are dropped on destroy, so a new instance does not
        // auto-rejoin them.
        removeDeviceWifiMsg();
        getApplicationContext().unregisterReceiver(mainReceiver);
        mWifiHelper.unregisterOnWifiCallback(this);
        ClientManager.getClient().unregisterConnectStateListener(deviceConnectStateListener);
        if (mDeviceMediaListTask != null) {
            mDeviceMediaListTask.quit();
        }
        com.jieli.stream.dv.running2.Recorder.release();
        super.onDestroy();
    }

    @Override
    public void onError(int error) {
        Dbug.e(tag, "onError >>> errCode = " + error);
        dismissWaitingDialog();
        switch (error) {
            // A join failure counts only when the last SSID is a camera SSID and no password
            // dialog exists. The first failure shows a toast; the second resets the count to 0 and
            // asks to open Wi-Fi settings.
            case 61171:
                SharedPreferences sharedPreferences = PreferencesHelper.getSharedPreferences(getApplicationContext());
                // Defaulting to an empty string keeps the contains call below from failing when no
                // SSID is stored.
                String lastSSiD = sharedPreferences.getString("current_wifi_ssid", "");
                if (lastSSiD.contains("wifi_camera_")) {
                    //仅在连接设备Wifi失败的情况才处理
                    if (mInputPasswordDialog == null) {
                        mPwdErrorCount++;
                        Dbug.i(tag, "mPwdErrorCount=" + mPwdErrorCount);
                        if (mPwdErrorCount >= 2) {
                            mPwdErrorCount = 0;
                            showAskWiFiSettingDialog();
                        } else {
                            ToastUtil.showToastShort(getString(R.string.connection_failed));
                        }
                    }
                }
                break;
            case 61172:
                Dbug.e(tag, "Wi-Fi is disable !!");
                break;
            case 61173:
                NetworkInfo networkInfo = null;
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    networkInfo = cm.getActiveNetworkInfo();
                }
                if (networkInfo != null) {
                    String getExtraInfo = networkInfo.getExtraInfo();
                    // If the active network is already a connected camera hotspot, connect
                    // straight to its gateway and return. Any other case only logs.
                    if (!TextUtils.isEmpty(getExtraInfo) && getExtraInfo.contains("wifi_camera_") && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                        connectDevice(mWifiHelper.getGateWay(getApplicationContext()));
                        return;
                    }
                    Dbug.e(tag, "getExtraInfo is null");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it rather than the launch
        // intent.
        setIntent(intent);
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started on every onStart without a command; the CTP connect start from the handler
        // carries the command and IP.
        Intent intent = new Intent(RecorderActivity.this, CommunicationService.class);
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAskWiFiSettingDialog != null && mAskWiFiSettingDialog.isShowing()) {
            mAskWiFiSettingDialog.dismiss();
            mAskWiFiSettingDialog = null;
        }
        // The password dialog reference is cleared even when it is not showing. onError skips
        // counting while it is non-null, so this re-enables counting.
        if (mInputPasswordDialog != null) {
            if (mInputPasswordDialog.isShowing()) {
                mInputPasswordDialog.dismiss();
            }
            mInputPasswordDialog = null;
        }
    }

    private void releaseUI() {
        dismissWaitingDialog();
        System.gc();
    }

    private void removeDeviceWifiMsg() {
        SharedPreferences sharedPreferences = PreferencesHelper.getSharedPreferences(getApplicationContext());
        String lastSSiD = sharedPreferences.getString("current_wifi_ssid", null);
        // Nothing is removed when no SSID is stored, since the password key is derived from it.
        if (!TextUtils.isEmpty(lastSSiD)) {
            PreferencesHelper.remove(getApplicationContext(), lastSSiD);
            PreferencesHelper.remove(getApplicationContext(), "current_wifi_ssid");
        }
    }

    private void requestPermission() {
        // Location and storage permissions are requested together. On grant with Wi-Fi already
        // connected, the current connection info is passed to the helper's notifyWifiConnect, so
        // the link is handled without waiting for a network change.
        PermissionHelper.INSTANCE.requestAllPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new com.fenlenor.android.Callback<Boolean>() {
            @Override
            public void invoke(Boolean granted) {
                if (granted) {
                    if (NetworkManager.INSTANCE.isWifiConnected()) {
                        mWifiHelper.notifyWifiConnect(mWifiHelper.getWifiConnectionInfo());
                    }
                } else {
                    // On denial, confirming the notice calls onBackPressed, which replaces it with
                    // the go-to-Wi-Fi dialog in the same slot.
                    closeDialog();
                    mDialog = NotifyDialog.newInstance("提示",
                            "行车记录仪需获取定位及读写手机存储权限，请授予后重试！",
                            R.string.dialog_yes, new NotifyDialog.OnConfirmClickListener() {
                                @Override
                                public void onClick() {
                                    onBackPressed();
                                }
                            });
                    mDialog.show(getSupportFragmentManager(), "permission_notice");
                }
            }
        });
    }

    /**
     * 显示询问打开WiFi对话框
     */
    private void showAskWiFiSettingDialog() {
        // Built once and reused; both buttons only dismiss it, so a later call shows the same
        // instance again.
        if (mAskWiFiSettingDialog == null) {
            mAskWiFiSettingDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.connect_device_in_wlan,
                    R.string.dialog_cancel, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            mAskWiFiSettingDialog.dismiss();
                        }
                    }, new NotifyDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            mAskWiFiSettingDialog.dismiss();
                            //打开手机WiFi设置界面
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
        }
        if (!mAskWiFiSettingDialog.isShowing()) {
            mAskWiFiSettingDialog.show(getSupportFragmentManager(), "AskWiFiSettingDialog");
        }
    }

    /**
     * 显示跳转Wifi设置页面对话框
     */
    private void showGotoWifiSettingDialog() {
        // Any dialog in the shared slot is closed first, so at most one tracked dialog shows at a
        // time.
        closeDialog();
        mDialog = NotifyDialog.newInstance("提示",
                "是否设置 WIFI 以便访问互联网？",
                R.string.dialog_no, R.string.dialog_yes,
                new NotifyDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick() {
                        closeDialog();
                        finish();
                    }
                }, new NotifyDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick() {
                        // Settings is launched before finish, so the user lands on the Wi-Fi
                        // screen as this activity closes.
                        closeDialog();
                        enterWiFiSettings();
                        finish();
                    }
                })
        ;
        mDialog.show(getSupportFragmentManager(), "wifi_setting");
    }

    private void showOpenWifiDialog() {
        if (openWifiDialog == null) {
            openWifiDialog = NotifyDialog.newInstance(R.string.dialog_tips, R.string.open_wifi,
                    R.string.dialog_exit, R.string.dialog_confirm, new NotifyDialog.OnNegativeClickListener() {
                        @Override
                        public void onClick() {
                            openWifiDialog.dismiss();
                            mActivityManager.popAllActivity();
                        }
                    }, new NotifyDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            // Confirming turns Wi-Fi on and queues a reconnect 100 ms later; the
                            // attempt is dropped if Wi-Fi is still off when the message runs.
                            WifiHelper.getInstance(getApplicationContext()).openWifi();
                            mHandler.removeMessages(MSG_RECONNECTION_DEVICE);
                            mHandler.sendEmptyMessageDelayed(MSG_RECONNECTION_DEVICE, 100);
                            openWifiDialog.dismiss();
                        }
                    });
        }
        if (!openWifiDialog.isShowing()) {
            // Shown on the top activity's fragment manager so it appears over whichever screen is
            // in front; with no top activity nothing is shown.
            if (mActivityManager.getTopActivity() != null) {
                openWifiDialog.show(mActivityManager.getTopActivity().getSupportFragmentManager(), "re_open_wifi");
            }
        }
    }

    /**
     * 显示等待对话框
     */
    private void showWaitingDialog() {
        if (null == waitingDialog) {
            waitingDialog = new WaitingDialog();
            waitingDialog.setNotifyContent(getString(R.string.connecting));
            // Not cancelable and its cancel callback is empty, so only code paths dismiss it: link
            // state changes, onConnected, onError and the stop message.
            waitingDialog.setCancelable(false);
            waitingDialog.setOnWaitingDialog(new WaitingDialog.OnWaitingDialog() {
                @Override
                public void onCancelDialog() {
                }
            });
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show(getSupportFragmentManager(), "waiting_dialog");
        }
    }
}
