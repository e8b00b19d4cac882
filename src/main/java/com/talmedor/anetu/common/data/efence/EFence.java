/*
 * Gson-mapped electronic fence whose geometry arrives as a JSON string under EfenceValue.
 * getCircle and getPolygon parse that string with a new Gson on every call and return element 0 of
 * an outer array.
 */
package com.talmedor.anetu.common.data.efence;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EFence implements Serializable{

    @SerializedName("ID")
    public int id;
    @SerializedName("DistrictCode")
    public String districtCode;

    @SerializedName("EfenceType")
    public EFenceType type;
    @SerializedName("EfenceValue")
    private String json;
    @SerializedName("EfenceRule")
    public String rule;

    public Circle getCircle(){
        return new Gson().fromJson(json, Circle[].class)[0];
    }

    public PointBean[] getPolygon(){
        // Expects a nested array such as [[{lng,lat},...]], where each point is read by its lng
        // and lat keys; only the first inner array is returned.
        return new Gson().fromJson(json, PointBean[][].class)[0];
    }

    public static class Circle implements Serializable{
        public double radius;
        public PointBean point;
    }

    public static class PointBean  implements Serializable{
        public double lng;
        public double lat;
    }
}
