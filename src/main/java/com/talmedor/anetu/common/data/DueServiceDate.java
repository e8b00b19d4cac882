/*
 * Service expiry as signed minutes plus a renewal flag.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DueServiceDate implements Serializable {
    /**+表示剩余分钟，-表示已经过期分钟*/
    @SerializedName("expirtime")
    public Integer expiredTime;
    /**是否允许在线续费*/
    @SerializedName("expireFlag")
    public boolean canRenewal;
    /**
     * Needs no renewal and a negative count, e.g. -30; null gives false.
     */
    public boolean isExpiredLongTime() {
        return !canRenewal && expiredTime != null && expiredTime < 0;
    }
    /**
     * Null or positive with no renewal; 0 gives false in both checks.
     */
    public boolean hideTag () {
        return !canRenewal && (expiredTime == null || expiredTime > 0);
    }
}
