/*
 * Device states as they arrive in JSON: Gson maps the string codes 0 to 4 and 1000 to constants,
 * and an unmapped code reads as null. Each constant carries the color resource used to draw it.
 */
package com.talmedor.anetu.common;

import com.google.gson.annotations.SerializedName;

public enum DeviceState {
    @SerializedName("0")
    RUNNING(R.color.common_product_status_online),
    @SerializedName("1")
    OFFLINE(R.color.common_product_status_offline),
    @SerializedName("2")
    STOP(R.color.red),
    @SerializedName("3")
    WARNING(R.color.red),
    @SerializedName("4")
    INVALID_LOCATION(R.color.common_product_status_offline),
    @SerializedName("1000")
    HEARTBEAT(R.color.common_product_status_offline),
    ;
    public final int colorRes;

    DeviceState(int colorRes) {
        this.colorRes = colorRes;
    }

    /**
     * Only OFFLINE counts; INVALID_LOCATION and HEARTBEAT share its color but return false.
     */
    public boolean isOffline() {
        return this == OFFLINE;
    }
}
