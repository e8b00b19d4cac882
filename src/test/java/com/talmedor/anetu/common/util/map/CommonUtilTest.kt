/*
 * Checks CommonUtil.isNormalGpsPoint on two three-point tracks that move through the same 0.01°
 * steps of latitude. One track takes 60 s per step and should pass; the other takes 20 s per step
 * and should fail.
 */
package com.talmedor.anetu.common.util.map

import com.amap.api.maps.model.LatLng
import com.talmedor.anetu.common.data.IGpsPoint
import com.talmedor.anetu.common.interfaces.ICorrectedLatLng
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CommonUtilTest {

    /**
     * Gives the same coordinates as the corrected LatLng and one time as both the GPS time and the
     * receive time, so only speed can decide the result.
     */
    private class Point(private val la: Double, private val ln: Double, private val time: Long) : IGpsPoint, ICorrectedLatLng {
        override fun getLat() = la
        override fun getLng() = ln
        override fun getGpsTime() = time
        override fun getReceiveTime() = time
        override fun getLatLngC() = LatLng(la, ln)
    }

    @Test
    fun isNormalGpsPointJudgesSpeedByTheRealDistance() {
        // 0.01° of latitude is about 1.11 km: in one minute about 67 km/h, in 20 s about 200 km/h
        val normal = listOf(Point(30.00, 120.0, 0), Point(30.01, 120.0, 60_000), Point(30.02, 120.0, 120_000))
        val tooFast = listOf(Point(30.00, 120.0, 0), Point(30.01, 120.0, 20_000), Point(30.02, 120.0, 40_000))

        // Index 0 judges the track from its first point.
        assertTrue(CommonUtil.isNormalGpsPoint(normal, 0))
        assertFalse(CommonUtil.isNormalGpsPoint(tooFast, 0))
    }
}
