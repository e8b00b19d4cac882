/*
 * Forwards activity lifecycle events to a MapView and sets up its my-location display with a
 * custom icon, no accuracy circle and no zoom buttons. mapView.onCreate runs inside the
 * constructor, so the object belongs in the activity's onCreate, built with its
 * savedInstanceState. Saving state is not a lifecycle event, so the activity must call
 * onSaveInstanceState itself.
 */
package com.talmedor.anetu.customer.util

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MyLocationStyle
import com.talmedor.anetu.customer.R

class AMapViewUtil(
    activity: AppCompatActivity,
    private val mapView: MapView,
    savedInstanceState: Bundle?
) : LifecycleObserver {

    init {
        activity.lifecycle.addObserver(this)
        mapView.map.apply {
            isMyLocationEnabled = true
            myLocationStyle = getCustomMyLocationStyle()
            uiSettings.isZoomControlsEnabled = false  //隐藏地图缩放按钮
        }
        onCreate(savedInstanceState)
    }

    /**
     * Transparent stroke and fill with zero stroke width hide the accuracy circle, leaving only
     * the gps_point icon.
     */
    private fun getCustomMyLocationStyle(): MyLocationStyle {
        return MyLocationStyle()
            .myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point))
            .strokeColor(Color.TRANSPARENT)
            .radiusFillColor(Color.TRANSPARENT)
            .myLocationType(6)
            .strokeWidth(0f)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        mapView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        mapView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        mapView.onDestroy()
    }

    private fun onCreate(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
    }

    fun onSaveInstanceState(outState: Bundle?) {
        mapView.onSaveInstanceState(outState)
    }
}
