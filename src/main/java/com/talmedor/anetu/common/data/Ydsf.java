/*
 * Holds one fence record for a vehicle as read by Gson: a centre stored as a "lng,lat" string, a
 * radius string, and audit fields. The centre is parsed into a cached LatLng on demand. Identity
 * is based only on the vehicle id.
 */
package com.talmedor.anetu.common.data;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 围电子设防
 */

public class Ydsf implements Serializable {

    /**
     * Gson accepts the id under either "id" or "ID".
     */
    @SerializedName(value = "id", alternate = "ID")
    private Integer ID;

    private long VehicleId;

    // "lng,lat"
    private String LngLat;
    /**
     * Cache of the parsed LngLat. Being transient, it is rebuilt by getLatLng after
     * deserialization.
     */
    private transient LatLng latLng;
    private String Radius;
    private String IsDelete;
    private String Remarks;
    private String CreateDate;
    private String UpdateDate;
    private String UpdateBy;
    private int CreateBy;


    public Ydsf() {
    }

    public Ydsf(long vehicleId) {
        this.VehicleId = vehicleId;
        // An ID of -1 marks a placeholder fence that only carries the vehicle id; isNull tests for
        // it.
        this.ID = -1;
    }

    public boolean isNull() {
        // Unboxing ID requires it to be set; after the no-argument constructor with no JSON id, it
        // is null.
        return ID == -1;
    }

    public int getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(int createBy) {
        CreateBy = createBy;
    }


    public int getId() {
        return ID;
    }

    public long getVehicleId() {
        return VehicleId;
    }

    @Override
    public int hashCode() {
        // The long vehicle id is cast to int, so only its low 32 bits are kept.
        return (int) VehicleId;
    }

    @Override
    public boolean equals(Object obj) {
        // Two fences are equal whenever their vehicle-id hashes match, whatever their other
        // fields.
        return (obj instanceof Ydsf) && (obj.hashCode() == this.hashCode());
    }

    public void setVehicleId(long vehicleId) {
        VehicleId = vehicleId;
    }

    @Deprecated
    public String getLngLat() {
        return LngLat;
    }

    public boolean hasGpsData() {
        return !TextUtils.isEmpty(LngLat);
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
        // Stores longitude first, the reverse of LatLng's argument order.
        LngLat = latLng.longitude + "," + latLng.latitude;
    }

    public LatLng getLatLng() {
        // Parses the stored string only when nothing is cached. For example, "120.5,30.2" becomes
        // LatLng(30.2, 120.5). Without a comma the second index throws.
        if (latLng == null && !TextUtils.isEmpty(LngLat)) {
            String[] ss = LngLat.split(",");
            double lng = Double.parseDouble(ss[0]);
            double lat = Double.parseDouble(ss[1]);
            latLng = new LatLng(lat, lng);
        }

        return latLng;
    }

    public String getRadius() {
        return Radius;
    }

    public double getRadiusInDouble() {
        // Throws when Radius is null or not numeric.
        return Double.parseDouble(Radius);
    }

    public void setRadius(String radius) {
        Radius = radius;
    }

    public String getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(String isDelete) {
        IsDelete = isDelete;
    }

    public Object getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public Object getUpdateBy() {
        return UpdateBy;
    }

    public void setUpdateBy(String updateBy) {
        UpdateBy = updateBy;
    }

}
