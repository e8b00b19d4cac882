package com.talmedor.anetu.activity

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Polyline
import com.amap.api.navi.AMapNavi
import com.talmedor.anetu.R
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.startLocalServers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationActivityTest {
    private val server = startLocalServers()

    @Test
    fun routeFromThePhoneToTheVehicle() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val phone = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.44; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(phone)

        val a = openFor(1001, NavigationActivity::class.java) { h, _, p -> NavigationActivity.start(h, p) }
        val map = a.findViewById<MapView>(R.id.naviMap).map
        until { map.overlays.any { it is Polyline } }
        val path = AMapNavi.getInstance(a).naviPath!!
        assertEquals(31.2, path.startPoint.latitude, 1e-9)
        assertEquals(121.44, path.startPoint.longitude, 1e-9)
        val vehicle = server.store.objects("positions").first { it["vehicleid"].asLong == 1001L }
        assertEquals(vehicle["lat"].asDouble, path.endPoint.latitude, 0.01) // the vehicle, in the map's coordinates
        assertEquals(vehicle["lng"].asDouble, path.endPoint.longitude, 0.01)
    }
}
