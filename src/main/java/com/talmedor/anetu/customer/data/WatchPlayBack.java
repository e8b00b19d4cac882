package com.talmedor.anetu.customer.data;

import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.data.ITrajectoryPoint;
import com.talmedor.anetu.common.data.LocationMode;

import java.util.Date;

/**
 * One playback trajectory point, read from JSON field names and exposed through the
 * ITrajectoryPoint getters.
 */
public class WatchPlayBack  extends ITrajectoryPoint {

    private String id;
    private String prodnum;


    @SerializedName("vehicleid")
    private int vehicleId;
    /**
     * 1.轻度 2.中度 3.重度
     */
    private String alarmstatus;
    private String alarmparamcode;
    private int istate;
    private Date recvtime;
    private Date gpstime;
    private double lng;
    private double lat;
    private float veo;
    private int direct;
    @SerializedName("locationmode")
    private LocationMode locationMode;
    @SerializedName("alarmcontent")
    public String alarmContent;
    /**
     * Every point starts as a right point until setRightPoint clears the flag.
     */
    public boolean rightPoint =true;

    public WatchPlayBack() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
        // Speed is truncated toward zero; for example, 59.9 becomes 59.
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

    @Override
    public long getGpsTime() {
        // A missing GPS time gives -1, while getReceiveTime gives 0 for a missing receive time.
        return gpstime !=null?gpstime.getTime():-1;
    }

    @Override
    public long getReceiveTime() {
        return recvtime==null?0:recvtime.getTime();
    }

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
        // Follows GPS time, so this is -1 when gpstime is null.
        return getGpsTime();
    }

    @Override
    public String getIStateLabel() {
        return getVehicleState().label;
    }
}
