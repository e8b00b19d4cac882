package com.talmedor.anetu.activity

import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.google.gson.JsonObject
import com.talmedor.anetu.R
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.data.DataBuffer
import com.talmedor.anetu.startLocalServers
import com.talmedor.anetu.util.MarkerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

// The fleet map (activity.MainActivity) of the stand-in's business user (logInFleet).
@RunWith(RobolectricTestRunner::class)
class FleetMapTest {
    private val server = startLocalServers()
    private val context = RuntimeEnvironment.getApplication()

    /** Logs the business user in, loads their vehicles (DataLoadingActivity), watches [vids] and opens the map. */
    private fun openMap(vararg vids: Long): ActivityController<MainActivity> {
        logInFleet()
        val loading = Robolectric.buildActivity(DataLoadingActivity::class.java).setup().get()
        until { loading.isFinishing }
        DataBuffer.selectedVehicleIds.run { clear(); addAll(vids.toList()) }
        DataBuffer.save(context)
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The car markers on the map by vehicle id. */
    private fun MainActivity.cars(): Map<Long, Marker> = findViewById<MapView>(R.id.mapView).map.overlays
        .filterIsInstance<Marker>().filter { !it.isRemoved }
        .mapNotNull { m -> (m.`object` as? MarkerHolder)?.vid?.let { it to m } }.toMap()

    private fun Marker.isNear(lat: Double, lng: Double) = Math.abs(position.latitude - lat) < 0.01 && Math.abs(position.longitude - lng) < 0.01

    private fun MainActivity.tap(vid: Long) = findViewById<MapView>(R.id.mapView).map.onMarkerClickListener!!.onMarkerClick(cars()[vid]!!)

    private fun advance() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun watchedVehiclesShowAtTheServersPositionsWithTheirStatesPicture() {
        val a = openMap(1001, 1002).get()
        until { a.cars().size == 2 }
        assertTrue(a.cars()[1001]!!.isNear(31.2304, 121.4737))
        assertTrue(a.cars()[1002]!!.isNear(31.1900, 121.3300))
        // 1001 is driving, 1002 parked: each marker is its state's picture.
        val picture = { id: Int -> BitmapFactory.decodeResource(context.resources, id) }
        assertTrue(a.cars()[1001]!!.icon!!.bitmap.sameAs(picture(R.drawable.car_top_online)))
        assertTrue(a.cars()[1002]!!.icon!!.bitmap.sameAs(picture(R.drawable.car_top_stop)))
    }

    @Test
    fun aPositionPublishedOverMqttMovesTheMarker() {
        // three watched vehicles: the info bar looks up each one's address as its position comes
        val map = openMap(1001, 1002, 1003)
        val a = map.get()
        until { a.cars().size == 3 }
        // Back on the map: the first resume came while the vehicle's tags were loading, with no vehicle to follow.
        map.pause().resume()
        server.movePosition(1001, 30.5, 114.3)
        // The clock stands still until the position came, so the 10 s poll has not run.
        until { DataBuffer.vehiclePosDatas.any { it.vehicleId == 1001L && Math.abs(it.realData!!.latLngC!!.latitude - 30.5) < 0.01 } }
        until { advance(); a.cars()[1001]!!.isNear(30.5, 114.3) }
    }

    @Test
    fun infoPagerShowsTheVehicleAndRefreshLocationReachesTheServer() {
        // 1002's device 860000000000002 records sound and was set to deep sleep (a day between reports).
        val commands = server.store.list("commands")
        commands.add(JsonObject().apply { addProperty("prodnum", "860000000000002"); addProperty("ordercode", "OrderSeting8013_bsj=BackTime:86400") })
        val a = openMap(1002).get()
        until { a.cars().size == 1 }
        a.tap(1002)

        until { advance(); a.findViewById<TextView?>(R.id.textViewTitle)?.text.toString() == "沪B67890/Wang Wu/East Logistics" }
        // the product page beside it: the server's wired device
        until { advance(); a.findViewById<TextView?>(R.id.tvProdPowerType)?.text.toString() == "有线" }
        until { advance(); a.findViewById<View>(R.id.btRefreshLocation).isShown }
        a.findViewById<View>(R.id.btRefreshLocation).tap()
        until { commands.any { it.asJsonObject["ordercode"].asString == "PositionInfoQuery" && it.asJsonObject["prodnum"].asString == "860000000000002" } }
    }

    @Test
    fun aLongExpiredVehicleLosesItsPlaceOnTheMap() {
        server.store.vehicle(1002)!!.addProperty("servicedue", "2026-01-01")
        val a = openMap(1001, 1002).get()
        until { a.cars().isNotEmpty() }
        assertEquals(setOf(1001L), a.cars().keys)
        assertEquals(setOf(1001L), DataBuffer.selectedVehicleIds)
    }
}
