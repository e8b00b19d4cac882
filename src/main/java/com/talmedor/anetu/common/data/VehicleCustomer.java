package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A customer whom a vehicle is let to (VehicleLastPosData.customerDatas): the end of the rent.
 */
public class VehicleCustomer implements Serializable {
    @SerializedName("rentenddate")
    public Date rentEndDate;
}
