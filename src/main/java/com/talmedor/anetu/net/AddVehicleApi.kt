/*
 * Declares the Retrofit calls used when adding a vehicle, each returning an RxJava Observable.
 * Three are queries that return corporate data or a Boolean answer. The last posts a
 * VehicleAddRequest and returns only a status response.
 */
package com.talmedor.anetu.net

import com.talmedor.anetu.common.data.UserCorporate
import com.talmedor.anetu.common.data.VehicleAddRequest
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.v3.Response3
import com.talmedor.anetu.share.net.data.v3.ResponseStatus3

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The host comes from DynamicServer.ANETU_HOST through this annotation, and corpid takes any
 * Number type.
 */
@DynamicUrl(DynamicServer.ANETU_HOST)
interface AddVehicleApi {
    /** 查询企业信息 */
    @GET("basic/corporateinfo/query/CorporateInfo")
    fun fetchUserCorporates(@Query("corpid") corpid: Number): Observable<Response3<List<UserCorporate>>>

    /** 添加车辆时是否需要短信验证码 */
    @GET("basic/vehicleinfo/query/vehiclevalid")
    fun needSmsValidate(@Query("vin") vin: String): Observable<Response3<Boolean>>

    /** 查询设备是否已绑定 */
    @GET("basic/stoProduct/queryDevicesIsBindB/{prodNum}")
    fun canAddProd(@Path("prodNum") prodNum: String): Observable<Response3<Boolean>>

    /** 新增车辆和设备  */
    @POST("basic/vehicleinfo/addVehicleandProdFromB")
    fun addVehicle(@Body req: VehicleAddRequest): Observable<ResponseStatus3>
}
