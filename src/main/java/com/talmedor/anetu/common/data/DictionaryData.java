/*
 * Gson model of one dictionary entry: name holds ParamCode, desc ParamDesc, value ParamValue.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DictionaryData implements Serializable {
    @SerializedName("ParamCode")
    public String name;
    @SerializedName("ParamDesc")
    public String desc;
    @SerializedName("ParamValue")
    public String value;
}
