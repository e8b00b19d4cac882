/*
 * One server parameter read from the ParamCode, ParamDesc and ParamValue keys.
 */
package com.talmedor.anetu.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerSettingParam implements Serializable {

    @SerializedName("ParamCode")
    public String code;

    @SerializedName("ParamDesc")
    public String desc;

    @SerializedName("ParamValue")
    public String value;

    public boolean isVehicleUpdatePeriod()
    {
        // Throws NullPointerException when code is absent, and the match is case-sensitive.
        return code.equals("BASICDATAUPDATE");
    }
}
