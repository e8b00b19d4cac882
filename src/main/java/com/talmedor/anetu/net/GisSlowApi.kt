/*
 * Requests a user's whole vehicle list through the toFile endpoint, and parses the reply directly
 * as VehiclesInFileResponse rather than a Response wrapper.
 */
package com.talmedor.anetu.net

import com.garrolia.apiholder.BaseUrl
import com.garrolia.apiholder.Timeout
import com.talmedor.anetu.data.VehiclesInFileResponse
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@BaseUrl("http://vps.gis.example/gisserver/")
@Timeout(read = 7, timeUnit = TimeUnit.MINUTES)
interface GisSlowApi {
    @FormUrlEncoded
    @POST("api/basicdatainfo/getvehiclessimple_toFile")
    fun getVehiclesInFile(@Field("userid") userid: Int): Observable<VehiclesInFileResponse>

}
