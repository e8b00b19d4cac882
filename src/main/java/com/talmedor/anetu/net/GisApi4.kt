/*
 * Two form POSTs under gisapiservice: one returns the child organizations and vehicles of an
 * organization, the other the latest data for a single vehicle.
 */
package com.talmedor.anetu.net

import com.garrolia.apiholder.BaseUrl
import com.talmedor.anetu.common.data.Corporate
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.VehicleLastPosData
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@BaseUrl("http://vps.gis.example/gisserver/")
interface GisApi4 {
    /**
     * 获取机构或公司的子机构和车辆
     *
     * @param userId 机构id
     */
    @FormUrlEncoded
    @POST("gisapiservice/Corp/corpdetail")
    fun fetchCorporates(@Field("id") userId: Int)
            : Observable<Response<List<Corporate>>>

    /**
     * The vehicle id is a Number sent as the id field, and the reply is one VehicleLastPosData.
     * For several vehicles at once, GisAny.getBatchVehicleDetail takes a single vids string
     * instead.
     */
    @FormUrlEncoded
    @POST("gisapiservice/Vehicle/vehicledetail")
    fun fetchVehicleDetail(@Field("id") vehicleId: Number)
            : Observable<Response<VehicleLastPosData>>

}
