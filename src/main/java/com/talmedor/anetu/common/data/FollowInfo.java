/*
 * A vehicle's membership in one follow group, exposed through IVehicle4Group; identity is the
 * group and vehicle pair, not the vehicle alone.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FollowInfo implements Serializable, IVehicle4Group {
    @SerializedName("id")
    public Long vehicleId;
    @SerializedName("name")
    public String plateNumber;
    public String vin;
    @SerializedName("pid")
    public int groupId;
    @SerializedName("pname")
    public String groupName;
    @SerializedName("owner")
    public String ownerName;

    @Override
    public Long getVehicleId() {
        return vehicleId;
    }

    @Override
    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public String getPlateNumber() {
        return plateNumber;
    }

    public String remark;

    /**
     * Hashes the text "groupId:vehicleId", e.g. "3:42", so one vehicle in two groups yields two
     * distinct entries; a null vehicleId becomes "3:null". Equality compares only these hash
     * values.
     */
    @Override
    public int hashCode() {
        return (groupId + ":" + vehicleId).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FollowInfo && o.hashCode() == hashCode();
    }

}
