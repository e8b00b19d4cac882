/*
 * Holds a geocoding answer: a point string and the address read from the addr key.
 */
package com.talmedor.anetu.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeocodeResult implements Serializable
{
    public String point;
    @SerializedName("addr")
    public String address;

}
