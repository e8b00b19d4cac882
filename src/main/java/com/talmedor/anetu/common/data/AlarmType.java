/*
 * Gson model of a configured alarm type.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

public class AlarmType implements Serializable {

    @SerializedName("AlarmTypeId")
    public int id;
    @SerializedName("ParamCode")
    public int code;
    @SerializedName("ParamName")
    public String name;
    @SerializedName("Remarks")
    public String remark;
    /**
     * Codes that count as alarms; isAlarm matches code, not id, so a type with code 5 is an alarm
     * whatever its AlarmTypeId. These agree with the alarm flags in AlarmCode.
     */
    private static final int[] alarmCodes = {3,5,6};

    public boolean isAlarm() {
        return ArrayUtils.contains(alarmCodes, code);
    }


}
