// Stand-in for AMap's com.amap.api.location.AMapLocation (location SDK): an Android Location with
// AMap's error code (0 = success, 12 = no location permission) and error text.
package com.amap.api.location

import android.location.Location

class AMapLocation(location: Location) : Location(location) {
    var errorCode = 0
    var errorInfo = "success"
}
