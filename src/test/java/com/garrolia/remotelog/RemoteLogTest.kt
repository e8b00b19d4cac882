/*
 * Logs a consumer in against the local servers, opens MainActivity and waits until the request log
 * holds its devices request. It then checks the stored method, params, status code, user and URL
 * of that request. logs reads up to 500 rows straight from Room's paging data source, and the last
 * assertion expects them in descending id order, newest first.
 */
package com.garrolia.remotelog

import androidx.room.paging.LimitOffsetDataSource
import com.garrolia.remotelog.room.RequestLog
import com.garrolia.remotelog.room.getDb
import com.talmedor.anetu.customer.activity.MainActivity
import com.talmedor.anetu.customer.activity.logInConsumer
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.startLocalServers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The debug build's request log (ApiUtil's client, BuildConfig.DEBUG): the app's requests in the NetLog database. */
@RunWith(RobolectricTestRunner::class)
class RemoteLogTest {
    private val server = startLocalServers()

    @After
    fun tearDown() = server.stop()

    @Suppress("UNCHECKED_CAST")
    private fun logs() = (getDb()!!.getAllByDataSource().create() as LimitOffsetDataSource<RequestLog>).loadRange(0, 500)

    @Test
    fun eachRequestOfTheAppIsStoredForItsUserNewestFirst() {
        logInConsumer(server)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        until { logs().any { "getDevicesByuser" in it.url } }
        val logs = logs()
        val devices = logs.first { "getDevicesByuser" in it.url }
        assertEquals(listOf("GET", null, 200, "13800000002"), listOf(devices.method, devices.params, devices.code, devices.user))
        // The URL is expected to carry the server's base URL and the query userid=102, while
        // params stays null for this GET.
        assertTrue(devices.url.startsWith(server.baseUrl) && "userid=102" in devices.url)
        assertEquals(logs.sortedByDescending { it.id }, logs)
    }
}
