package com.talmedor.anetu.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.amap.api.maps.MapView

/**
 * A map inside a scrolling page: while a finger is on the map, the page doesn't take the drag.
 */
class NestedMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MapView(context, attrs) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        parent?.requestDisallowInterceptTouchEvent(ev.action != MotionEvent.ACTION_UP && ev.action != MotionEvent.ACTION_CANCEL)
        return super.dispatchTouchEvent(ev)
    }
}
