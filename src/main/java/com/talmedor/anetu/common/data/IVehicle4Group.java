/*
 * Vehicle id, owner and plate shared by group-listing models such as FollowInfo.
 */
package com.talmedor.anetu.common.data;

public interface IVehicle4Group {
    Long getVehicleId();
    String getOwnerName();
    String getPlateNumber();
}
