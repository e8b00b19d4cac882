/*
 * Serializable holder for two public lists: VehicleData records and DeviceItem entries.
 */
package com.talmedor.anetu.common.data.customer;

import com.talmedor.anetu.common.data.VehicleData;

import java.io.Serializable;
import java.util.List;

public class CustomerData implements Serializable {

    public List<VehicleData> vehicleDatas;
    public List<DeviceItem> devices;
}
