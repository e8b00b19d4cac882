/*
 * Gson model of one alarm on a vehicle; typeCode holds the numeric alarm code, and isYDSF checks
 * it against 5, the code AlarmCode gives ydsf.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
    @SerializedName("vehicleid")
    public long vehicleId;
    @SerializedName("alarmcontent")
    public String content;
    @SerializedName("alarmparamcode")
    public int typeCode;
    public String _typeName;

    public boolean isYDSF() {
        return typeCode == 5;
    }
}
