/*
 * Checks that the navigation screen routes from the phone's position to a fleet vehicle and draws
 * its compass. The test grants both location permissions and puts a GPS position into the shadow
 * LocationManager before openFor starts NavigationActivity for vehicle 1001. It then waits for a
 * Polyline on the navigation map. It compares the AMapNavi path's start with the injected position
 * and its end with the vehicle's row in the server's positions. Finally it renders CarFollowerView
 * into a bitmap and looks for the colours of its icons.
 */
package com.talmedor.anetu.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Polyline
import com.amap.api.navi.AMapNavi
import com.talmedor.anetu.R
import com.talmedor.anetu.common.view.CarFollowerView
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.startLocalServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationActivityTest {
    private val server = startLocalServers()

    @Test
    fun routeFromThePhoneToTheVehicleAndTheCompass() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val phone = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.44; time = System.currentTimeMillis() }
        // The position is set before the screen opens, so it is already there when the screen asks
        // for the phone's location.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(phone)

        val a = openFor(1001, NavigationActivity::class.java) { h, _, p -> NavigationActivity.start(h, p) }
        val map = a.findViewById<MapView>(R.id.naviMap).map
        until { map.overlays.any { it is Polyline } }
        val path = AMapNavi.getInstance(a).naviPath!!
        // The start point must equal the injected position to 1e-9, so it reaches the path without
        // any coordinate change.
        assertEquals(31.2, path.startPoint.latitude, 1e-9)
        assertEquals(121.44, path.startPoint.longitude, 1e-9)
        val vehicle = server.store.objects("positions").first { it["vehicleid"].asLong == 1001L }
        // The 0.01-degree tolerance leaves room for the conversion of the server's position into
        // the map's coordinates.
        assertEquals(vehicle["lat"].asDouble, path.endPoint.latitude, 0.01) // the vehicle, in the map's coordinates
        assertEquals(vehicle["lng"].asDouble, path.endPoint.longitude, 0.01)

        // The compass draws its centre mark, and the vehicle, some 4 km away (beyond its 1 km rings), with the edge pointer.
        val compass = a.findViewById<CarFollowerView>(R.id.carFollowerView)
        val drawn = Bitmap.createBitmap(compass.width, compass.height, Bitmap.Config.ARGB_8888).also { compass.draw(Canvas(it)) }
        // Every distinct colour in the drawing, collected as a set for the membership checks
        // below.
        val colours = IntArray(drawn.width * drawn.height).also { drawn.getPixels(it, 0, drawn.width, 0, 0, drawn.width, drawn.height) }.toSet()
        // Each icon is represented by the colour of its own centre pixel. The centre mark must sit
        // exactly at the compass centre, while the car and pointer colours need only appear
        // somewhere in the drawing.
        val colourOf = { id: Int -> BitmapFactory.decodeResource(a.resources, id).run { getPixel(width / 2, height / 2) } }
        assertEquals(colourOf(R.drawable.compass_center_icon), drawn.getPixel(drawn.width / 2, drawn.height / 2))
        assertTrue(colourOf(R.drawable.icon_car) in colours)
        assertTrue(colourOf(R.drawable.compass_pointer) in colours)
    }
}
