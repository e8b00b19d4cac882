/*
 * Pairs a vehicle id with its last-position record as a single serializable value.
 */
package com.talmedor.anetu.common.data;

import java.io.Serializable;

public class VehicleLastPositionMessage implements Serializable {
    public long vehicleId;
    public VehicleLastPos lastPos;
}
