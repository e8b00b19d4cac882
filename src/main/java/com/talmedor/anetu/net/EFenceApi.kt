/*
 * Declares two form POSTs for fences: one lists the fence IDs linked to a vehicle for a user, the
 * other loads a single EFence by its id.
 */
package com.talmedor.anetu.net

import com.garrolia.apiholder.BaseUrl
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.efence.EFence
import com.talmedor.anetu.common.data.efence.EFenceID
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@BaseUrl("http://vps.gis.example/gisserver/")
interface EFenceApi {
    /**
     * The vehicle id travels in the generic condition field as a Long, next to the user id in
     * userid.
     */
    @FormUrlEncoded
    @POST("api/dzwl/searchVEbyvehicleid")
    fun searchVehicleFences(@Field("userid") userId: Int, @Field("condition") vehicleId: Long): Observable<Response<List<EFenceID>>>

    @FormUrlEncoded
    @POST("api/dzwl/getefencebyid")
    fun geteFenceById(@Field("id") fenceId: Int): Observable<Response<EFence>>
}
