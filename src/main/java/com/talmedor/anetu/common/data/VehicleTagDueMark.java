/*
 * Holds a vehicle's service start and end dates and its tags, as read by Gson, on top of
 * DueServiceDate. Each tag can report whether it is expired from its tag code.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VehicleTagDueMark extends DueServiceDate implements Serializable {
    @SerializedName("servicestartdate")
    public Date serviceStartDate;
    @SerializedName("serviceenddate")
    public Date serviceEndDate;
    public List<Tag> tagList;
    public long id;
    public Tag expireTaginfo;


    public static class Tag {
        @SerializedName("tagname")
        public String name;
        private int tagcode;

        public boolean isExpired() {
            // A tag counts as expired only when its code equals 9.
            return tagcode == 9;
        }
    }
}
