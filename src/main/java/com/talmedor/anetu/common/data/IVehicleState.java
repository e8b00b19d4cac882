/*
 * Lazily parses the subclass's state code into a VehicleState and caches it; a value set through
 * setVehicleState overrides the code, and setting null makes the next read parse again.
 */
package com.talmedor.anetu.common.data;

public abstract class IVehicleState {
    private VehicleState _vehicleState;

    protected abstract int getStateCode();

    public VehicleState getVehicleState() {
        if (_vehicleState == null) {
            _vehicleState = VehicleState.parse(getStateCode());
        }
        return _vehicleState;
    }

    public void setVehicleState(VehicleState vehicleState) {
        _vehicleState = vehicleState;
    }
}
