/*
 * Wraps a VehicleLastPosData with an int topic model and exposes its parts through IVehicle. Each
 * accessor returns null, or 0 for the id, when no data is set.
 */
package com.talmedor.anetu.common.data;

import com.talmedor.anetu.common.interfaces.IVehicle;

import java.io.Serializable;
import java.util.List;

public class VehicleLastPos implements Serializable, IVehicle {
    private int topicmodel;
    private VehicleLastPosData data;

    public int getTopicmodel() {
        return topicmodel;
    }

    public void setTopicmodel(int topicmodel) {
        this.topicmodel = topicmodel;
    }

    public VehicleLastPosData getData() {
        return data;
    }

    public void setData(VehicleLastPosData data) {
        this.data = data;
    }

    @Override
    public BasicData getBasicData() {
        return data != null ? data.basicData : null;
    }

    @Override
    public RealData getRealData() {
        return data != null ? data.realData : null;
    }

    @Override
    public List<ProdData> getProdData() {
        return data != null ? data.prodData : null;
    }

    @Override
    public long getVehicleId() {
        return data != null ? data.getVehicleId() : 0;
    }

    public boolean isNotEmpty() {
        // Returns true when at least one of the three parts is non-null; an empty prodData list
        // still counts.
        return getBasicData() != null || getRealData() != null || getProdData() != null;
    }
}
