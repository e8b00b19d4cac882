/*
 * Keeps trying to bring the device client connection back, using a dedicated background thread. A
 * single shared instance starts its looper thread in the constructor and registers itself for
 * connection-state changes. Any state other than 0 or 2 schedules a connect check 200 ms later
 * through startTask. Each check does nothing once the client is connected, and it hands a Wi-Fi
 * network whose SSID begins with "wifi_camera_" to WifiHelper. In every other case the check
 * schedules the next one, so it repeats every 200 ms until one of those two conditions holds.
 */
package com.jieli.stream.dv.running2.task;

import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.fenlenor.android.manager.NetworkManager;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.utils.Constants;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.Dbug;
import com.jieli.stream.dv.running2.util.WifiHelper;

/**
 * 連続接続タスク
 */
public class ClientConnectTask extends HandlerThread implements Handler.Callback, OnConnectStateListener {
    private static final int MSG_WHAT_CONNECT_CLIENT = 0;
    private static final int MSG_WHAT_START = 1;

    private static ClientConnectTask mTask;
    private Handler mHandler = null;

    public static ClientConnectTask getInstance() {
        if (mTask == null) {
            synchronized (ClientConnectTask.class) {
                if (mTask == null) {
                    mTask = new ClientConnectTask();
                }
            }
        }
        return mTask;
    }

    private ClientConnectTask() {
        super("ClientConnectTask");
        start();
        // The handler is bound to this thread's looper, so start() must come first; getLooper
        // blocks until that looper exists.
        mHandler = new Handler(getLooper(), this);
        ClientManager.getClient().registerConnectStateListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both message kinds are cleared before anything else, which keeps at most one check
        // pending whichever message arrived.
        removeMessage();
        if (ClientManager.getClient().isConnected()) {
            return false;
        }
        if (msg.what == MSG_WHAT_START) {
            startTask();
            return false;
        }

        if (NetworkManager.INSTANCE.isWifiConnected()) {
            final WifiHelper wifiHelper = WifiHelper.getInstance(Recorder.getAppContext());
            WifiInfo wifiInfo = wifiHelper.getWifiConnectionInfo();
            if (wifiInfo != null) {
                String ssid = WifiHelper.formatSSID(wifiInfo.getSSID());
                // Any other SSID, missing Wi-Fi info or no Wi-Fi at all falls through to
                // startTask, so the check runs again in 200 ms.
                if (ssid.startsWith("wifi_camera_")) {
                    wifiHelper.notifyWifiConnect(wifiInfo);
                } else {
                    startTask();
                }
            } else {
                startTask();
            }
        } else {
            startTask();
        }
        return false;
    }

    @Override
    public void onStateChanged(Integer connectState) {
        Dbug.p("device connect state changed: " + Constants.getConnectDescription(connectState));
        if (connectState != 2 && connectState != 0) {
            startTask();
        }
        // The flag passed on is true only for state 0.
        Recorder.notifyDeviceConnectStateChanged(connectState == 0);
    }

    @Override
    public boolean quit() {
        synchronized (ClientConnectTask.class) {
            // Clearing the instance under the same lock that getInstance uses means the next
            // getInstance call builds and starts a new thread.
            mTask = null;
        }
        mHandler.removeMessages(MSG_WHAT_CONNECT_CLIENT);
        // With the handler null, startTask and removeMessage do nothing after quit, so late state
        // callbacks cannot post to a dead looper.
        mHandler = null;
        ClientManager.getClient().unregisterConnectStateListener(this);
        return super.quit();
    }

    private void removeMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_CONNECT_CLIENT);
            mHandler.removeMessages(MSG_WHAT_START);
        }
    }

    public void startTask() {
        if (mHandler != null) {
            // Removing before sending stops repeated calls from stacking up. For example, three
            // calls within 200 ms leave one check, which runs 200 ms after the last call.
            mHandler.removeMessages(MSG_WHAT_CONNECT_CLIENT);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_CONNECT_CLIENT, 200);
        }
    }
}
