/*
 * Holds a vehicle's basic, real-time and product data as read by Gson from the basicdata, realdata
 * and proddata keys, along with customer data and two flags. It also builds a fence description
 * from the distance between the vehicle's position and a Ydsf fence. Equality and hashing both
 * rest on the vehicle id in basicData.
 */
package com.talmedor.anetu.common.data;

import com.amap.api.maps.AMapUtils;
import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.interfaces.IVehicle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleLastPosData implements Serializable, IVehicle {
    @SerializedName("basicdata")
    public BasicData basicData;
    @SerializedName("realdata")
    public RealData realData;
    @SerializedName("proddata")
    public List<ProdData> prodData;
    public boolean isStartUpdate = false;
    public boolean isFromProdDetail = false;

    /**
     * Transient, so it is left out of Java serialization and, by Gson's default, out of JSON as
     * well.
     */
    public transient VehicleTagDueMark dueMark;
    /** The customers the vehicle is let to, as the vehicle detail lists them; none when absent. */
    @SerializedName("customerdatas")
    public List<VehicleCustomer> customerDatas = new ArrayList<>();

    @Override
    public BasicData getBasicData() {
        return basicData;
    }

    public void setBasicData(BasicData basicData) {
        this.basicData = basicData;
    }

    @Override
    public RealData getRealData() {
        return realData;
    }

    public void setRealData(RealData realData) {
        this.realData = realData;
    }

    @Override
    public List<ProdData> getProdData() {
        return prodData;
    }

    public void setProdData(List<ProdData> prodData) {
        this.prodData = prodData;
    }

    @Override
    public long getVehicleId() {
        BasicData basicData = getBasicData();
        return basicData != null ? basicData.getVehicleId() : 0;
    }

    public String getFortifyInfo(Ydsf ydsf) {
        // With no fence or no position, the fixed label for the unfenced case is returned.
        if (ydsf == null || realData == null) {
            return "未设防";
        }
        // Measures the distance between the fence centre and the position that
        // Rectification.transformWGStoGCJ produces from realData.
        float distance = AMapUtils.calculateLineDistance(ydsf.getLatLng(), Rectification.transformWGStoGCJ(realData));
        // The radius string must parse as a float; a null or non-numeric radius throws.
        float radius = Float.parseFloat(ydsf.getRadius());
        if (distance > radius) {
            // Gives the radius and the overshoot to two decimals. For example, radius "100" and
            // distance 130.456 give an overshoot of 30.46.
            return String.format("设防半径米 %s, 偏移设防圈 %.2f米", ydsf.getRadius(), distance - radius);
        } else {
            return "设防半径 " + ydsf.getRadius();
        }
    }

    public void setLastPosData(VehicleLastPosData data) {
        // Copies only the three data parts; the flags, dueMark and customerDatas keep their
        // current values.
        basicData = data.getBasicData();
        realData = data.getRealData();
        prodData = data.getProdData();
    }

    @Override
    public int hashCode() {
        // Requires basicData to be non-null, or this throws.
        return Long.hashCode(this.basicData.getVehicleId());
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when their hash codes, derived from the vehicle id, are equal.
        return obj instanceof VehicleLastPosData && (obj.hashCode() == this.hashCode());
    }
}
