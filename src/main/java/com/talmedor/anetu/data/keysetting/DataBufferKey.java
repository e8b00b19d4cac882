/*
 * Defines a fixed set of four key constants with no fields or behavior.
 */
package com.talmedor.anetu.data.keysetting;

public enum DataBufferKey {
    selectedVehicleIds,
    vehicleLastPosDatas,
    followInfos,
    ydsfs
}
