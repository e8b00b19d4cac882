package com.talmedor.anetu.data;

import com.talmedor.anetu.common.data.VehicleLastPosData;

import java.io.Serializable;
import java.util.List;

/**
 * The user's vehicle data.
 */
public class PagingVehicleDetail implements Serializable
{
    public List<VehicleLastPosData> vehicles;
    /**
     * all vehicleids for this user or group.
     */
    public List<Integer> vehicleIds;
    /**
     * These counts arrive with the response. They are not computed from vehicles here.
     */
    public int online, offline, total;
}
