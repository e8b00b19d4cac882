/*
 * One frequency option that maps a seconds value to a display label. The static using field is
 * shared by all instances, not kept per option.
 */
package com.talmedor.anetu.data.jt;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FrequencyDict implements Serializable {

    @SerializedName("SecondValue")
    public int value;
    @SerializedName("DescKey")
    public String label;

    public static transient int using;
}
