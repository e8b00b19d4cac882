/*
 * Message that carries a final list of vehicle ids; the list is stored as given, not copied.
 */
package com.talmedor.anetu.common.message;

import java.util.List;

public class WatchVehicle {
    public final List<Long> vehicleIds;

    public WatchVehicle(List<Long> vehicleIds) {
        this.vehicleIds = vehicleIds;
    }
}
