package com.garrolia.apiholder

import android.app.Application
import com.talmedor.anetu.data.AppVersion
import io.reactivex.rxjava3.core.Observable
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.http.GET
import retrofit2.http.Query
import server.ServerStandIn

@BaseUrl("http://vas.gis.example/")
interface VersionApi {
    @GET("admin/versioninfo/get")
    fun getVersion(@Query("packagename") packageName: String, @Query("versiontype") versionType: Int): Observable<AppVersion.Response>
}

interface VersionHolder : VersionApi

class VersionHolderUtil : ApiHolderUtil<VersionHolder>(VersionHolder::class, false) {
    override fun getClient() = OkHttpClient()
    override fun getUserBaseUrl(cls: Class<*>): IBaseUrl = throw IllegalArgumentException(cls.name)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiHolderUtilTest {
    private val server = ServerStandIn.start()

    @After
    fun tearDown() = server.stop()

    @Test
    fun updateApiPointsTheApiAtAnotherHost() {
        val util = VersionHolderUtil()
        // updateApi maps the annotated URL to the server's URL, so getBaseUrl for VersionApi is
        // expected to return the new host afterwards.
        util.updateApi("http://vas.gis.example/", server.baseUrl)
        assertEquals(server.baseUrl, util.getBaseUrl(VersionApi::class))
        val version = util.api.getVersion("com.wwgps.puche", 6).blockingFirst().data
        assertEquals("1.0.0", version.versionName)
    }
}
