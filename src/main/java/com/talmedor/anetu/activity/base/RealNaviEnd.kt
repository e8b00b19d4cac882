/*
 * Wraps one map LatLng, exposed read-only as pos.
 */
package com.talmedor.anetu.activity.base

import com.amap.api.maps.model.LatLng

class RealNaviEnd(val pos: LatLng)
