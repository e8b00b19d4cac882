package com.garrolia.dynamicserver

import com.garrolia.apiholder.BaseUrl
import com.garrolia.debugutil.data.TestServer
import com.garrolia.dynamicserver.data.RemoteConfig
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Header

/**
 * The test config server: test accounts and test server sets for debug builds.
 */
@BaseUrl("http://config.test.example/")
interface TestConfigApi {
    @GET("testconfig/remoteconfigs")
    fun getRemoteConfigs(): Observable<List<RemoteConfig>>

    @GET("testconfig/servers")
    fun getTestServers(@Header("token") token: String): Observable<List<TestServer>>
}
