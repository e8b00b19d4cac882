/*
 * Minimal contract that exposes a position as latitude and longitude doubles.
 */
package com.talmedor.anetu.common.interfaces;

public interface ILatLng {
    double getLat();
    double getLng();
}
