/*
 * Declares trip and playback queries. A GET reads recent trip segments, and two form POSTs read
 * history. Every call returns a Response that wraps a list, either TripData or WatchPlayBack.
 */
package com.talmedor.anetu.customer

import com.talmedor.anetu.customer.data.TripData
import com.talmedor.anetu.customer.data.WatchPlayBack
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.Response
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getRecentTrip's count defaults to 1, so omitting it still sends count=1. vid is typed as Number,
 * so an Int or a Long both fit, e.g. vehicleid=5&prodnum=A1&count=1.
 */
@DynamicUrl(DynamicServer.ANETU_HOST)
interface GisPlayBackApi {
    /**
     *行程接口
     */
    @GET("api/vehiclesb/getlastsegment")
    fun getRecentTrip(@Query("vehicleid") vid : Number, @Query("prodnum") prodNum : String, @Query("count") count : Int = 1) : Observable<Response<List<TripData>>>


    /**
     * Both form POSTs pack several values into single string fields: condition, and also id for
     * playBack. The caller must build those strings, because nothing here splits or checks them.
     */
    @FormUrlEncoded
    @POST("api/vehiclesb/gethistorysegmentbyvehicleid")
    fun getHistorySegmentByVehicleId(@Field("id") id : String, @Field("condition") condition : String) : Observable<Response<List<TripData>>>

    /**
     * 回放接口
     */
    @FormUrlEncoded
    @POST("api/vehiclesb/gethistorybyvehicleidandprodnum")
    fun playBack(@Field("userid") userId : Int, @Field("id") vehicleId_prodNum : String, @Field("condition") startTime_endTime : String) : Observable<Response<List<WatchPlayBack>>>


}
