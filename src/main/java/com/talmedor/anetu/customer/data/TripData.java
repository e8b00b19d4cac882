package com.talmedor.anetu.customer.data;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.Date;

/**
 * One trip record. The start and end coordinates are private and have no setters here.
 */
public class TripData extends ITripData implements Serializable {
    /**手机客户端id*/
    public String prodnum;

    /**总行驶里程*/
    public double tripmile;

    /** 启动时间 */
    public Date tripstarttime;

    /** 结束时间 */
    public Date tripendtime;

    /**后台记录时间*/
    public Date recordtime;

    /**最小速度*/
    public float minveo;

    /**最大速度*/
    public float maxveo;

    /**平均速度*/
    public double averageveo;

    /**车辆id*/
    public int vehicleid ;

    private double tripstartlat;
    private double tripstartlng;
    private double tripendlat;
    private double tripendlng;

    /**
     * Needs both trip times set; a null time throws.
     */
    @Override
    public String getCostTime() {
        return getCostTime(tripstarttime, tripendtime);
    }

    @Override
    public LatLng getStartPoint() {
        // Builds a new LatLng on each call; unset coordinates give 0,0.
        return new LatLng(tripstartlat, tripstartlng);
    }

    @Override
    public LatLng getEndPoint() {
        return new LatLng(tripendlat, tripendlng);
    }


}
