/*
 * Declares three GET endpoints for vehicle model data. Each returns an Observable wrapping a
 * Response300: two wrap lists and one wraps a single CarTypeInfo.
 */
package com.talmedor.anetu.customer

import com.talmedor.anetu.customer.data.CarBrandInfo
import com.talmedor.anetu.customer.data.CarSeriesInfo
import com.talmedor.anetu.customer.data.CarTypeInfo
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.che300.Response300
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

@DynamicUrl(DynamicServer.ANETU_HOST)
interface CarModelApi {
    /**
     * Takes no parameters, so the request goes to the bare findList path.
     */
    @GET("product/ps/carBrandInfo/findList")
    fun carBrandInfo(): Observable<Response300<List<CarBrandInfo>>>
    /**
     * masterid becomes a query value, so masterid=12 gives
     * product/ps/carSeriesInfo/findList?masterid=12.
     */
    @GET("product/ps/carSeriesInfo/findList")
    fun carSeriesInfo(@Query("masterid")masterid: Long):Observable<Response300<List<CarSeriesInfo>>>
    /**
     * Returns a single CarTypeInfo rather than a list.
     */
    @GET("product/ps/carTypeInfo/get/carType")
    fun carTypeInfo(@Query("id")id: Long):Observable<Response300<CarTypeInfo>>
}
