// Stand-in for AMap's com.autonavi.amap.mapcore.AbstractCameraUpdateMessage (3D map SDK): the
// content of one camera move; the padding around bounds may be changed before the move.
package com.autonavi.amap.mapcore

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds

class AbstractCameraUpdateMessage {
    @JvmField var target: LatLng? = null
    @JvmField var zoom: Float? = null
    @JvmField var bounds: LatLngBounds? = null
    @JvmField var paddingLeft = 0
    @JvmField var paddingTop = 0
    @JvmField var paddingRight = 0
    @JvmField var paddingBottom = 0
}
