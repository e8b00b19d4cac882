/*
 * Acts as a static, application-wide hub for the app context, app version code and current device
 * description, set up once by init. Callers register listeners in three lists, one each for device
 * UUIDs, device notifications and connection-state changes. The invoke and notify methods fan each
 * event out to every listener in that list. A disconnect event also starts the reconnect task.
 * Release stops the service, frees the shared managers and empties the listener lists, while
 * runOnBackground hands work to a single background thread.
 */
package com.jieli.stream.dv.running2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenlenor.android.manager.ImmersiveManager;
import com.fenlenor.util.ScreenFitHelper;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.stream.dv.running2.bean.DeviceDesc;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.interfaces.OnDeviceUUIDCallback;
import com.jieli.stream.dv.running2.task.ClientConnectTask;
import com.jieli.stream.dv.running2.ui.service.CommunicationService;
import com.jieli.stream.dv.running2.util.ActivityManager;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.PlaybackManager;
import com.jieli.stream.dv.running2.util.ThumbLoader;
import com.jieli.stream.dv.running2.util.ThumbnailManager;
import com.jieli.stream.dv.running2.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Recorder {
    private static final String appName = "DVRunning 2";

    /**
     * Stays 0 until init reads the package versionCode, and stays 0 if that lookup fails.
     */
    private static int appVersion = 0;
    private static Context appContext;

    private static DeviceDesc deviceDesc;

    /**
     * Each register method adds a listener only when contains finds no equal entry, so a listener
     * is called once per event even if registered twice.
     */
    private static final List<OnDeviceUUIDCallback> mOnUUIDCallbackList = new ArrayList<>(1);
    private static final List<OnNotifyListener> mOnNotifyListenerList = new ArrayList<>(4);
    private static final List<OnDeviceConnectStateChangedListener> mOnDeviceConnectStateChangedListenerList = new ArrayList<>(1);

    /**
     * 后台线程
     */
    private static final ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppName() {
        return appName;
    }

    public static int getAppVersion() {
        return appVersion;
    }

    public static String getCameraDir(){
        // A cameraType of 2 selects "RMedia"; every other value, including 0, selects "FMedia".
        return DeviceSettingInfo.cameraType == 2 ? "RMedia" : "FMedia";
    }

    public static DeviceDesc getDeviceDesc() {
        // Lazily creates an empty description; since setDeviceDesc ignores null, this getter never
        // returns null.
        if (deviceDesc == null) {
            setDeviceDesc(new DeviceDesc());
        }
        return deviceDesc;
    }

    public static void setDeviceDesc(DeviceDesc deviceDesc2) {
        // A null argument is ignored and the previous description is kept.
        if (deviceDesc2 != null) {
            deviceDesc = deviceDesc2;
        }
    }

    public static boolean isDevConnected() {
        return ClientManager.getClient().isConnected();
    }

    public static void init(Context context) {
        // Makes init run only once: later calls return here, even if given a different context.
        if (appContext != null) {
            return;
        }
        // Keeps the application context rather than the caller's, so no activity is held by this
        // static field.
        appContext = context.getApplicationContext();
        ToastUtil.init(appContext);

        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            // If NameNotFoundException is thrown, the stack trace is printed and appVersion keeps
            // its previous value.
            appVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ImmersiveManager.INSTANCE
                .config()
                .statusBarTransparent()
                .notch()
                .defaultParams();
        // Screen fitting is configured with a 375 by 812 design size in width mode, once per
        // process because of the guard above.
        ScreenFitHelper.INSTANCE
                .setDesignSize(375f,812f)
                .setMode(ScreenFitHelper.INSTANCE.getMODE_WIDTH())
                .activate();
    }

    /**
     * @Description 回调UUID
     * @param uuid UUID
     * @return void
     */
    public static void invokeUUIDCallbacks(String uuid) {
        // Callbacks run synchronously on the caller's thread, in registration order.
        for (OnDeviceUUIDCallback item : mOnUUIDCallbackList) {
            item.onUUID(uuid);
        }
    }

    /**
     * @Description 通知监听器
     * @param message 消息内容
     * @return void
     */
    public static void notify(final NotifyInfo message) {
        // A listener that throws stops the loop, so listeners registered after it miss this
        // message.
        for (OnNotifyListener item : mOnNotifyListenerList) {
            item.onNotify(message);
        }
    }

    /**
     * @Description 通知设备连接状态监听器
     * @param status 连接状态。true：已连接；false：未连接
     * @return void
     */
    public static void notifyDeviceConnectStateChanged(boolean status) {
        for (OnDeviceConnectStateChangedListener item : mOnDeviceConnectStateChangedListenerList) {
            item.onChanged(status);
        }
        // Listeners hear about the disconnect first, and only then is the reconnect task started.
        // A true status does nothing beyond the listener calls.
        if (!status) {
            ClientConnectTask.getInstance().startTask();
        }
    }

    /**
     * @Description 注册设备连接状态监听器。
     * @param listener 设备连接状态监听器。
     * @return void
     */
    public static void registerOnDeviceConnectStateChangedListener(OnDeviceConnectStateChangedListener listener) {
        if (!mOnDeviceConnectStateChangedListenerList.contains(listener)) {
            mOnDeviceConnectStateChangedListenerList.add(listener);
        }
    }

    /**
     * @Description 注册消息广播监听。
     * @param listener 消息广播监听器。
     * @return void
     */
    public static void registerOnNotifyListener(OnNotifyListener listener) {
        if (!mOnNotifyListenerList.contains(listener)) {
            mOnNotifyListenerList.add(listener);
        }
    }

    /**
     * @Description 注册UUID回调
     * @param callback OnDeviceUUIDCallback
     * @return void
     */
    public static void registerUUIDCallback(OnDeviceUUIDCallback callback) {
        if (!mOnUUIDCallbackList.contains(callback)) {
            mOnUUIDCallbackList.add(callback);
        }
    }

    public static void release() {
        // Requires init to have run: with appContext still null this line throws
        // NullPointerException. appContext is not reset here, so a later init call still returns
        // early.
        appContext.stopService(new Intent(appContext, CommunicationService.class));
        ActivityManager.getInstance().popAllActivity();
        ClientManager.release();
        ThumbnailManager.release();
        ThumbLoader.getInstance().release();
        PlaybackManager.release();
        ClientConnectTask.getInstance().quit();
        // Listener lists are cleared last, after the managers and the reconnect task are shut
        // down. Any notification after release reaches no one until listeners register again.
        mOnDeviceConnectStateChangedListenerList.clear();
        mOnNotifyListenerList.clear();
        mOnUUIDCallbackList.clear();
    }

    public static void runOnBackground(Runnable task) {
        // The executor has one thread, so tasks run one at a time in submission order, and a long
        // task delays every later one.
        mThreadPool.execute(task);
    }

    /**
     * @Description 解绑设备连接状态监听器
     * @param listener 设备连接状态监听器。
     * @return void
     */
    public static void unregisterOnDeviceConnectStateChangedListener(OnDeviceConnectStateChangedListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        mOnDeviceConnectStateChangedListenerList.remove(listener);
    }

    /**
     * @Description 解绑消息广播的监听
     * @param listener 消息广播监听器。
     * @return void
     */
    public static void unregisterOnNotifyListener(OnNotifyListener listener) {
        mOnNotifyListenerList.remove(listener);
    }

    /**
     * @Description 解绑UUID回调
     * @param callback OnDeviceUUIDCallback
     * @return void
     */
    public static void unregisterUUIDCallback(OnDeviceUUIDCallback callback) {
        mOnUUIDCallbackList.remove(callback);
    }

    /*=================================== Interface start====================================================*/

    /**
     * @ClassName: OnDeviceConnectStateChangedListener
     * @Description: 设备连接状态监听器。
     */
    public interface OnDeviceConnectStateChangedListener {
        /**
         * Called with true when the device is connected and false when it is not. A false value
         * also starts the reconnect task after all listeners return.
         */
        void onChanged(boolean status);
    }


    /*=================================== Interface end====================================================*/
}
