/*
 * One playback track point read from JSON, exposing position, speed, direction, state code and
 * times through the ITrajectoryPoint getters. The state label is taken from
 * getVehicleState().label.
 */
package com.talmedor.anetu.data;

import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.data.ITrajectoryPoint;
import com.talmedor.anetu.common.data.LocationMode;

import java.util.Date;

public class WatchPlayBack extends ITrajectoryPoint {
    private String id;

    private int direct;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private int istate;

    @SerializedName("locationmode")
    private LocationMode locationMode;

    private double lng;

    private double lat;

    @SerializedName("vehicleid")
    private int vehicleId;

    private float veo;

    private Date gpstime;

    private Date recvtime;


    private String prodnum;

    private String alarmstatus;

    private String alarmparamcode;

    @Override
    public int getVehicleId() {
        return vehicleId;
    }

    @Override
    public LocationMode getLocationMode() {
        return locationMode;
    }

    @Override
    public double getLng() {
        return lng;
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public int getSpeed() {
        // The cast truncates toward zero, so a speed of 59.9 becomes 59.
        return (int) veo;
    }

    @Override
    public int getDirect() {
        return direct;
    }

    @Override
    public int getStateCode() {
        return istate;
    }

    /**
     * 设备上传时间
     */
    @Override
    public long getGpsTime() {
        // A missing device time yields -1, while a missing receive time below yields 0, so callers
        // must check each value against its own sentinel.
        return gpstime != null ? gpstime.getTime() : -1;
    }

    /**
     * 平台收到时间
     */
    @Override
    public long getReceiveTime() {
        return recvtime != null ? recvtime.getTime() : 0;
    }

    /**
     * Starts true for every point, and only setRightPoint changes it.
     */
    public boolean rightPoint = true;
    @Override
    public boolean isRightPoint() {
        return rightPoint;
    }

    @Override
    public void setRightPoint(boolean rightPoint) {
        this.rightPoint = rightPoint;
    }

    @Override
    public long getTime() {
        // Playback time is the device time, so a point without gpstime reports -1.
        return getGpsTime();
    }

    @Override
    public String getIStateLabel() {
        return getVehicleState().label;
    }

    @SerializedName("alarmcontent")
    public String alarmContent;
}
