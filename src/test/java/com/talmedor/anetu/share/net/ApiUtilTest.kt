package com.talmedor.anetu.share.net

import com.talmedor.anetu.activity.logInFleet
import com.talmedor.anetu.base.App
import com.talmedor.anetu.startLocalServers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiUtilTest {
    private val server = startLocalServers()

    @Test
    fun callsCarryTheSessionAndAppTypeAndSendTheirFormsAsJson() {
        server.store.tokens["fleet"] = 101
        logInFleet()
        App.getInstance(RuntimeEnvironment.getApplication()).apiUtil.api.getBatchVehicleDetail("1001,1002").blockingFirst()
        server.rest.received.last().run {
            assertEquals("fleet", auth)
            assertEquals("lite", appType) // the manifest package is the lite app
            assertEquals("1001,1002", body!!.asJsonObject["vids"].asString)
        }
        com.talmedor.anetu.customer.apiUtil.api.getRecordingInfo("860000000000011", 2, 10, 20261216).blockingFirst()
        assertEquals("860000000000011|2|10|20261216", server.rest.received.last().body!!.asJsonObject["condition"].asString)
    }
}
