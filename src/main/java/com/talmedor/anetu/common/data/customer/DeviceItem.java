/*
 * Gson-mapped device record built on DueServiceDate: JSON keys such as objecnickname, objecid and
 * productnum map to fields through @SerializedName, and productType together with vin decides
 * which kind of device it is.
 */
package com.talmedor.anetu.common.data.customer;

import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.data.DueServiceDate;

import java.io.Serializable;

public class DeviceItem extends DueServiceDate implements Serializable {

    @SerializedName("objecnickname")
    public String nickname;

    public boolean isDeleted;


    @SerializedName("productid")
    public Integer productId;

    /**
     * Private with no setter; value 2 marks a car recorder for both isCarRecorder and
     * getDeviceType.
     */
    private int productType;

    @SerializedName("objecid")
    public Long vehicleId;

    @SerializedName("licenseplatenum")
    public String license_plate_num;

    @SerializedName("productnum")
    public String prodNum;
    public String ownername;
    public String vin;

    /**
     * Stays -1 until something assigns an order.
     */
    public int order = -1;

    public boolean isCarRecorder(){
        return productType == 2;
    }

    public boolean isCar(){
        return vin != null;
    }

    public String getDeviceType(){
        // Type 2 is checked before vin, so a recorder that also has a VIN still gets the recorder
        // label.
        return productType == 2 ? "行车记录仪" : (vin != null ? "车" : "设备");
    }
}
