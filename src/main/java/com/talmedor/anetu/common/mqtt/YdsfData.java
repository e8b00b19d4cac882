/*
 * Serializable payload whose private fields are set only through setters; setLnglat turns a LatLng
 * into text.
 */
package com.talmedor.anetu.common.mqtt;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

public class YdsfData implements Serializable {
    private long vehicleid;
    private String radius;
    private String lnglat;
    private int userid;


    public void setVehicleid(long vehicleid) {
        this.vehicleid = vehicleid;
    }

    public void setLnglat(LatLng lnglat) {
        // Stored as longitude first, then latitude, joined by a comma, e.g. 120.1,30.2, which is
        // the reverse of LatLng's argument order.
        this.lnglat = lnglat.longitude + "," + lnglat.latitude;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
