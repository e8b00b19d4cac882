package com.garrolia.remotelog

import android.app.Application
import androidx.room.paging.LimitOffsetDataSource
import com.garrolia.remotelog.room.RequestLog
import com.garrolia.remotelog.room.getDb
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteLogTest {
    private val server = ServerStandIn.start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun eachRequestIsStoredInTheNetLogDatabaseNewestFirst() {
        val client = OkHttpClient.Builder().initRemoteLog(RuntimeEnvironment.getApplication()).build()
        RemoteLog.setUser("13800000002")
        val url = server.baseUrl + "admin/versioninfo/get?packagename=com.wwgps.puche&versiontype=6"
        client.newCall(Request.Builder().url(url).build()).execute().close()
        client.newCall(Request.Builder().url(url).post(FormBody.Builder().add("a", "1").build()).build()).execute().close()

        @Suppress("UNCHECKED_CAST")
        val logs = (getDb()!!.getAllByDataSource().create() as LimitOffsetDataSource<RequestLog>).loadRange(0, 2)
        assertEquals(listOf("POST" to "a=1", "GET" to null), logs.map { it.method to it.params })
        assertEquals(listOf("13800000002", "13800000002"), logs.map { it.user })
        assertEquals(url, logs[1].url)
    }
}
