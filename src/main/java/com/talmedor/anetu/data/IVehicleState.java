/*
 * Lets subclasses supply a raw state code and caches the VehicleState parsed from it on the first
 * request.
 */
package com.talmedor.anetu.data;

import com.talmedor.anetu.common.data.VehicleState;

public abstract class IVehicleState
{
    private VehicleState _vehicleState;

    public VehicleState getVehicleState()
    {
        if (_vehicleState == null)
        {
            _vehicleState = VehicleState.parse(getStateCode());
        }
        return _vehicleState;
    }

    protected abstract int getStateCode();
}
