package com.jieli.stream.dv.running2.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The device description document: firmware, product and the live-stream network mode
 * (0: the stream comes from the device address, 1: it is pushed to a local port).
 */
public class DeviceDesc {
    private String firmware_version;
    private String product_type;
    @SerializedName("net_mode")
    private int netMode;

    public String getFirmware_version() {
        return firmware_version;
    }

    public String getProduct_type() {
        return product_type;
    }

    public int getNetMode() {
        return netMode;
    }
}
