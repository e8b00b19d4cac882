/*
 * Holder for a vehicle's last position; the constructor sets nothing, so lastPos starts null.
 */
package com.talmedor.anetu.common.data;

public class AlarmMessage {
    public VehicleLastPos lastPos;

    public AlarmMessage () {

    }
}
