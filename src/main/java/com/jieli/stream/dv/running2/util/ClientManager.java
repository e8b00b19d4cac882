/*
 * Holds one process-wide DeviceClient, built lazily from the application context with
 * double-checked locking. The no-argument getter uses Recorder's context. release frees the
 * client, so the next getter call builds a new one.
 */
package com.jieli.stream.dv.running2.util;

import android.content.Context;

import com.jieli.lib.dv.control.DeviceClient;
import com.jieli.stream.dv.running2.Recorder;

/**
 * 设备连接对象管理类
 */
public class ClientManager {
    /**
     * Volatile, so the unlocked first check sees a fully built instance.
     */
    private static volatile DeviceClient instance;

    public static DeviceClient getClient(Context context) {
        if (instance == null) {
            synchronized (ClientManager.class) {
                if (instance == null) {
                    instance = new DeviceClient(context.getApplicationContext(), 0);
                }
            }
        }
        return instance;
    }

    public static DeviceClient getClient() {
        return getClient(Recorder.getAppContext());
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
