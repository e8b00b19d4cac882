/*
 * A lat/lng point with its GPS time and receive time.
 */
package com.talmedor.anetu.common.data;

import com.talmedor.anetu.common.interfaces.ILatLng;

public interface IGpsPoint extends ILatLng {

    long getGpsTime();
    long getReceiveTime();
}
