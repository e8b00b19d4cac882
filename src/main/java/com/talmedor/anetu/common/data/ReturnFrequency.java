/*
 * Gson-mapped reporting frequency setting: a numeric value and whether it is active.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReturnFrequency implements Serializable {
    @SerializedName("ReturnFrequency")
    public int value;
    @SerializedName("IsActive")
    public boolean isActive;
}
