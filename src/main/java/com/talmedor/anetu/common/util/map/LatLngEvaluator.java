/*
 * TypeEvaluator for animating a LatLng: latitude and longitude are interpolated linearly and
 * separately by the fraction, so fraction 0.5 gives the midpoint in degrees.
 */
package com.talmedor.anetu.common.util.map;

import android.animation.TypeEvaluator;

import com.amap.api.maps.model.LatLng;

public class LatLngEvaluator implements TypeEvaluator<LatLng> {

    @Override
    public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
        double lng = startValue.longitude + (endValue.longitude - startValue.longitude) * fraction;
        double lat = startValue.latitude + (endValue.latitude - startValue.latitude) * fraction;
        return new LatLng(lat, lng);
    }
}
