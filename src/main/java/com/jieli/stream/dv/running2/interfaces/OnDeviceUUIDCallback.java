package com.jieli.stream.dv.running2.interfaces;

/**
 * Deviceの UUID のコールバックを取得する
 */
public interface OnDeviceUUIDCallback {
    /**
     * Device UUID
     *
     * @param uuid デバイスの UUID
     */
    void onUUID(String uuid);
}
