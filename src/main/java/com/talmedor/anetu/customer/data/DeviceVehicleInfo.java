package com.talmedor.anetu.customer.data;

import java.io.Serializable;

/**
 * Device record holding its owner contact details and the bound vehicle.
 */
public class DeviceVehicleInfo implements Serializable {
    public String productnum;
    public String ownername;
    public String ownermobile;
    public int productid;
    public VehicleInfo vehicleinfo;
    public int tempPower;

}
