/*
 * Minimal contract that exposes a vehicle's numeric id as a long.
 */
package com.talmedor.anetu.common.interfaces;

public interface IVehicleId {
    long getVehicleId();
}
