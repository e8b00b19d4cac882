/*
 * A single form POST that loads a vehicle's history track, as a list of WatchPlayBack points, for
 * a user and a time window.
 */
package com.talmedor.anetu.net

import com.garrolia.apiholder.BaseUrl
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.data.WatchPlayBack
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The id and condition fields each carry two values packed into one string, as the parameter notes
 * describe. Callers must build both strings, because this method only forwards them.
 */
@BaseUrl("http://vps.gis.example/gisserver/")
interface GisPlayBackApi {
    /**
     * 获取历史轨迹。
     *
     * @param userId : 用户id
     * @param vehicleId_prodNum : 车辆id&产品编号
     * @param startTime_endTime : 开始时间&结束时间
     */
    @FormUrlEncoded
    @POST("api/vehiclesb/gethistorybyvehicleidandprodnum")
    fun playBack(
        @Field("userid") userId: Int,
        @Field("id") vehicleId_prodNum: String,
        @Field("condition") startTime_endTime: String
    ): Observable<Response<List<WatchPlayBack>>>

}
