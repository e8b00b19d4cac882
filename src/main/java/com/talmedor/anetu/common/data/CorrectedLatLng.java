/*
 * Base for points given in WGS coordinates: getLatLngC converts once through Rectification to GCJ
 * and caches the result, while getLatLng builds a new object from the raw values on each call.
 */
package com.talmedor.anetu.common.data;

import com.amap.api.maps.model.LatLng;
import com.talmedor.anetu.common.interfaces.ICorrectedLatLng;

public abstract class CorrectedLatLng implements ICorrectedLatLng {
    /**
     * Transient, so a deserialized copy recomputes it on first use.
     */
    protected transient LatLng correctedLatLng;

    @Override
    public LatLng getLatLngC() {
        if (correctedLatLng == null) {
            correctedLatLng = Rectification.transformWGStoGCJ(this);
        }
        return correctedLatLng;
    }

    public LatLng getLatLng() {
        return new LatLng(getLat(), getLng());
    }
}
