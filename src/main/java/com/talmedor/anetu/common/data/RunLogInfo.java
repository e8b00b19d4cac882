/*
 * One trip log record decoded by Gson: start and end coordinates, record ids and times, mileage,
 * average speed and vehicle identifiers such as plate and product number. Trip times are kept as
 * the raw strings sent, not parsed dates.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RunLogInfo implements Serializable {
    /**
     * No SerializedName here or on VIN, so Gson uses these field names themselves as keys.
     */
    public int R, SHIC;
    public String VIN;
    @SerializedName("AVGSPEED")
    public double avgSpeed;
    @SerializedName("ID")
    public int id;

    @SerializedName("MODEL")
    public String model;

    @SerializedName("LICENSEPLATENUM")
    public String plateNum;

    @SerializedName("PRODNUM")
    public String prodNum;

    @SerializedName("RECORDSEQ")
    public int recordSEQ;

    @SerializedName("TRIPENDLAT")
    public double tripEndLat;

    @SerializedName("TRIPENDLNG")
    public double tripEndLng;

    @SerializedName("TRIPENDRECORDID")
    public int tripEndRecordId;

    @SerializedName("TRIPENDTIME")
    public String tripEndTime;

    @SerializedName("TRIPMILE")
    public double tripMile;

    @SerializedName("TRIPSTARTLAT")
    public double tripStartLat;

    @SerializedName("TRIPSTARTLNG")
    public double tripStartLng;

    @SerializedName("TRIPSTARTRECORDID")
    public int tripStartRecordId;

    @SerializedName("TRIPSTARTTIME")
    public String tripStartTime;
}
