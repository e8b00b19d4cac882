/*
 * Deprecated trajectory point built by Gson from upper-case JSON keys and exposed through the
 * ITrajectoryPoint getters. Without a SerializedName, Gson's default policy reads each field under
 * its own name, so most upper-case names here are the JSON keys themselves; only vehicleId is
 * renamed. The time getters turn stored dates into epoch milliseconds, with -1 standing for a
 * missing date.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Deprecated
public class RunDetail extends ITrajectoryPoint{

    private int ISTATE;
    private int DIRECT; //方向
    private double LAT; //纬度
    private double LNG; //经度
    private int VEO; //速度
    private Date GPSTIME; //定位时间
    private Date RECVTIME; //接收时间
    private LocationMode LOCATIONMODE;
    @SerializedName("VEHICLEID")
    private int vehicleId; //车辆ID
    private String PRODNUM;
    private String STATUS;
    private String ISREISSUE;
    public boolean rightPoint;

    @Override
    public int getStateCode() {
        return ISTATE;
    }

    @Override
    public int getVehicleId() {
        return vehicleId;
    }

    @Override
    public LocationMode getLocationMode() {
        return LOCATIONMODE;
    }

    @Override
    public int getDirect() {
        return DIRECT;
    }

    @Override
    public double getLat() {
        return LAT;
    }

    @Override
    public double getLng() {
        return LNG;
    }

    @Override
    public long getGpsTime() {
        // -1 when no GPS time was sent, so callers must treat negative values as absent.
        return GPSTIME != null ? GPSTIME.getTime() : -1;
    }

    @Override
    public long getReceiveTime() {
        return RECVTIME != null ? RECVTIME.getTime() : -1;
    }

    @Override
    public long getTime() {
        // The point's time is its GPS fix time, not its receive time.
        return getGpsTime();
    }

    @Override
    public String getIStateLabel() {
        // Label of the inherited getVehicleState() result.
        return getVehicleState().label;
    }

    @Override
    public int getSpeed() {
        return VEO;
    }

    @Override
    public boolean isRightPoint() {
        return false;
    }

    @Override
    public void setRightPoint(boolean rightPoint) {

    }
}
