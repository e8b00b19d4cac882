/*
 * Gson model of one company's vehicle and online-vehicle totals; corpId is a long here, and
 * updateTime stays the raw server string.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CorpOnlineVehicleStatistic implements Serializable {

    @SerializedName("vehicletotal")
    public int vehicleTotal;
    @SerializedName("vehicleonlinetotal")
    public int vehicleOnlineTotal;
    @SerializedName("corpid")
    public long corpId;
    @SerializedName("updatetime")
    public String updateTime;
}
