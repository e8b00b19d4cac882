/*
 * Real-time record of one tracked device, decoded by Gson from lower-case JSON keys and
 * Serializable so it can be passed around whole. The raw lat/lng pair is what getLat, getLng and
 * setLatLng work on. Status, product status and labels are worked out on demand by handing this
 * record to CarStatus.parse and ProductStatus.parse. equals and hashCode rest on prodNum alone,
 * while isRepeat also compares position and fix time to spot a resent report of the same point.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.DeviceState;
import com.talmedor.anetu.common.interfaces.ILatLng;
import com.talmedor.anetu.common.interfaces.IVehicleId;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 标准的实时数据接口
 */
public class RealData extends CorrectedLatLng implements Serializable, ILatLng, IVehicleId {
    private final static SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Count of GPS icon gradient entries; getSignalIcon wraps signalQulity by this count whichever
     * location mode is set.
     */
    private static final int SIGNAL_QULITY_MAX = SingalIcon.GPS.getGradients().length;
    @SerializedName("gpstime")
    public Date gpsTime;
    @SerializedName("vehicleid")
    public long vehicleId;
    @SerializedName("prodnum")
    public String prodNum;
    public Integer power;
    @SerializedName("veo")
    public float speed;
    public int direct;
    public double lat, lng;// 原始坐标
    @SerializedName("istate")
    public DeviceState state;
    @SerializedName("statusdesc")
    public String statusDesc;
    @SerializedName("locationmode")
    public LocationMode locationMode;
    @SerializedName("recvtime")
    public Date receiveTime;
    private long gpsDate = -1;
    private int creditScore;
    @SerializedName("signalqulity")
    private int signalQulity;
    private long createTime;
    private String formatAddress;

    /**
     * Shifts the raw point by 0.01 degree on each axis and stamps the current time, clearing the
     * inherited correctedLatLng along with the move.
     */
    public void updateForDebug() {
        lat += 0.01;
        lng += 0.01;
        correctedLatLng = null;
        gpsTime = new Date();
    }

    public String stateDes() {
        return statusDesc;
    }

    /**
     * Strictly above 50: a score of 50 is not creditable, 51 is.
     */
    public boolean isCreditable() {
        return creditScore > 50;
    }

    /**
     * Any state other than OFFLINE counts as online, a null state included.
     */
    public boolean isOnline() {
        return state != DeviceState.OFFLINE;
    }

    public void setAsOffline() {
        state = DeviceState.OFFLINE;
    }

    public String getStatusName() {
        return getRealStatus().getLabel();
    }

    public void setLatLng(ILatLng latLng) {
        lat = latLng.getLat();
        lng = latLng.getLng();
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLng() {
        return lng;
    }

    /**
     * Longitude comes first, e.g. lng 120.5 and lat 30.2 give "120.5, 30.2"; isRepeat compares
     * positions through this text.
     */
    public String getGpsPointString() {
        return lng + ", " + lat;
    }

    public String getFormatAddress() {
        return formatAddress == null ? "" : formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /**
     * With a location mode, picks that mode's icon gradient at signalQulity modulo the GPS
     * gradient count, e.g. a count of 4 and quality 6 select index 2; without a mode, falls back
     * to the first GPS gradient.
     */
    public int getSignalIcon() {
        return locationMode != null ? locationMode.getIcon().getGradients()[signalQulity % SIGNAL_QULITY_MAX] : SingalIcon.GPS.getGradients()[0];
    }

    public String getLocationType() {

        return (locationMode != null ? locationMode.name() : "未") + "定位";
    }

    @Override
    public long getVehicleId() {
        return vehicleId;
    }

    public ProductStatus getProductStatus() {
        return ProductStatus.parse(this);
    }

    public CarStatus getRealStatus() {
        return CarStatus.parse(this);
    }

    /**
     * Hash and equality use only prodNum, so two reports from the same product are equal whatever
     * their time or position; a null prodNum hashes to 0 and equals only another null prodNum.
     */
    @Override
    public int hashCode() {
        return prodNum != null ? prodNum.hashCode() : 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RealData && (prodNum != null ? prodNum.equals(((RealData) obj).prodNum) : ((RealData) obj).prodNum == null);
    }

    /**
     * Stricter than equals: also needs the same position text and the same gpsTime in
     * milliseconds, and a null prodNum never counts as a repeat.
     */
    public boolean isRepeat(RealData d) {
        return prodNum != null && prodNum.equals(d.prodNum) && getGpsPointString().equals(d.getGpsPointString()) && gpsTime.getTime() == d.gpsTime.getTime();
    }

    /**
     * just for test
     */
    public void updatePositionForTestOnly() {
        // Forces isCreditable to true and moves latitude only, by 0.01.
        creditScore = 100;
        gpsTime = new Date();
        lat += 0.01;
    }
}
