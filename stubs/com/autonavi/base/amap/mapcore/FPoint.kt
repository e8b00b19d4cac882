// Stand-in for AMap's com.autonavi.base.amap.mapcore.FPoint (3D map SDK): a float point.
package com.autonavi.base.amap.mapcore

import android.graphics.PointF

class FPoint : PointF()
