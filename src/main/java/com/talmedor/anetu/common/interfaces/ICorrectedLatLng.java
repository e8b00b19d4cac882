/*
 * Extends ILatLng with a second position, exposed as an AMap LatLng through getLatLngC.
 */
package com.talmedor.anetu.common.interfaces;

import com.amap.api.maps.model.LatLng;

public interface ICorrectedLatLng extends ILatLng {
    LatLng getLatLngC();
}
