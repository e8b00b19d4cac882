/*
 * Serializable bundle that groups a DeviceItem, a VehicleData and a current LatLng position in
 * public fields.
 */
package com.talmedor.anetu.common.data.customer;

import com.amap.api.maps.model.LatLng;
import com.talmedor.anetu.common.data.VehicleData;

import java.io.Serializable;

public class CustomerDeviceNavi implements Serializable {

    public DeviceItem device;

    public VehicleData vehicleData;

    public LatLng currentLocation;

}
