package com.talmedor.anetu.share.util

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.talmedor.anetu.share.AppBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationHelperTest {

    @Test
    fun peekLocationReportsTheDevicePosition() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppBase.context = app
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val reported = mutableListOf<AMapLocation>()

        LocationHelper().peekLocation { reported.add(it) }
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.2741
            longitude = 120.1551
            time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, reported.size)
        assertEquals(30.2741, reported[0].latitude, 1e-9)
        assertEquals(120.1551, reported[0].longitude, 1e-9)
    }
}
