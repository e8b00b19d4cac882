// Stand-in for AMap's com.amap.api.navi.AMapNaviView (navigation SDK), whose renderer is native:
// the MapView stand-in with a navigation view listener, told when the view is loaded.
package com.amap.api.navi

import android.content.Context
import android.util.AttributeSet
import com.amap.api.maps.MapView

class AMapNaviView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MapView(context, attrs) {

    fun setAMapNaviViewListener(listener: AMapNaviViewListener?) {
        post { listener?.onNaviViewLoaded() }
    }
}
