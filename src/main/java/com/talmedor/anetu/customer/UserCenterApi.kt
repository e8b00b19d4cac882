/*
 * Declares the user-center endpoints: Ydsf records by vehicle id, device listing, detail, binding
 * and removal, car data by VIN, a services menu, car recorder management and banner dictionaries.
 * Replies come in three envelope families: Response/ResponseStatus, the v3
 * Response3/PagedResponse3/ResponseStatus3, and Response300. Callers must therefore unwrap each
 * reply by its declared type. Inputs travel as request bodies, form fields, query values or path
 * segments, depending on the endpoint.
 */
package com.talmedor.anetu.customer

import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.common.data.customer.DeviceItem
import com.talmedor.anetu.customer.data.CarInfo
import com.talmedor.anetu.customer.data.DeviceVehicleInfo
import com.talmedor.anetu.customer.data.ThirdWebPage
import com.talmedor.anetu.customer.data.VehicleBanding
import com.talmedor.anetu.share.data.DictItem
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.Response
import com.talmedor.anetu.share.net.data.ResponseStatus
import com.talmedor.anetu.share.net.data.che300.Response300
import com.talmedor.anetu.share.net.data.v3.PagedResponse3
import com.talmedor.anetu.share.net.data.v3.Response3
import com.talmedor.anetu.share.net.data.v3.ResponseStatus3
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Ydsf methods use the older Response envelopes, while the device and recorder methods use the v3
 * ones.
 */
@DynamicUrl(DynamicServer.ANETU_HOST)
interface UserCenterApi {

    /* 用户中心 */
    @POST("api/ydsf/addydsf")
    fun addYdsf(@Body ydsf: Ydsf) : Observable<ResponseStatus>

    /**
     * vehicleId is a Long sent as form field id, next to userid.
     */
    @FormUrlEncoded
    @POST("api/ydsf/getydsfbyvehicleid")
    fun getYdsfById(@Field("userid")userId : Int,
                    @Field("id")vehicleId : Long) : Observable<Response<Ydsf>>

    /**
     * This takes the same two fields as the lookup but returns only a status.
     */
    @FormUrlEncoded
    @POST("api/ydsf/deleteefencebyvehicleid")
    fun deleteYdsfById(@Field("userid")userId : Int,
                       @Field("id")vehicleId : Long) : Observable<ResponseStatus>

    /**
     * The defaults send isdelete=0, limit=100 and page=1, so fetchDeviceList(7) asks for the first
     * page of up to 100 items for user 7.
     */
    @GET("basic/stoProduct/getDevicesByuser")
    fun fetchDeviceList(@Query("userid")userid: Int,
                        @Query("isdelete")isDeleted: Int = 0,
                        @Query("limit")pageSize: Int = 100,
                        @Query("page")pageIndex: Int = 1): Observable<PagedResponse3<DeviceItem>>

    /**
     * prodId goes out as produid and vid as vehicleid.
     */
    @GET("basic/stoProduct/getDevicesDetail")
    fun getDeviceDetail(@Query("produid")prodId: Int, @Query("vehicleid")vid: Long): Observable<Response3<DeviceVehicleInfo>>

    /**
     * The IMEI fills the {code} segment, and Retrofit URL-encodes it because encoded is left
     * false.
     */
    @GET("basic/stoProduct/queryDevicesIsBindC/{code}")
    fun isValidDeviceForBinding(@Path("code")imei: String): Observable<Response3<Boolean>>

    /**
     * Add uses POST and update uses PUT, both with the same VehicleBanding body.
     */
    @POST("basic/vehicleinfo/addVehicleandProdFromC")
    fun addVehicleBanding(@Body banding: VehicleBanding): Observable<ResponseStatus3>

    @PUT("basic/vehicleinfo/updateVehicleandProdFromC")
    fun updateVehicleBanding(@Body banding: VehicleBanding): Observable<ResponseStatus3>

    /**
     * prodNum fills the {id} path segment.
     */
    @DELETE("basic/stoProduct/deleteDevices/{id}")
    fun deleteDevice(@Path("id")prodNum: String): Observable<ResponseStatus3>

    /**
     * Sends an array of CarInfo.Data as the body and gets back a list of that same type inside
     * Response300.
     */
    @POST("third-party/CarHistoryPricing/getCarHistoryPricing")
    fun fetchCarInfoByVIN(@Body vin: Array<CarInfo.Data>): Observable<Response300<List<CarInfo.Data>>>

    @GET("basic/menu/getOtherServicesTree")
    fun getOtherServicesTree(): Observable<Response3<List<ThirdWebPage>>>

    /**
     * The form fields go in the body, while the path keeps its fixed query text.
     */
    @FormUrlEncoded
    @POST("basic/aetDvr?JsonInForm")
    fun addCarRecorder(@Field("sn")sn:String, @Field("name")name: String): Observable<ResponseStatus3>

    /**
     * Same path as add but uses PUT, keyed by id instead of sn.
     */
    @FormUrlEncoded
    @PUT("basic/aetDvr?JsonInForm")
    fun updateCarRecorder(@Field("id")id: Int, @Field("name")name: String): Observable<ResponseStatus3>

    @GET("basic/aetDvr/getSnNum")
    fun fetchCarRecorderSN(): Observable<Response3<String>>

    /**
     * The detail comes back as a plain String inside Response3, not as a typed object.
     */
    @GET("basic/aetDvr/getAetDvrDetail")
    fun fetchCarRecorderDetail(@Query("produid")prodId: Int): Observable<Response3<String>>

    /**
     * The Int id fills the {id} segment directly after basic/aetDvr.
     */
    @DELETE("basic/aetDvr/{id}")
    fun deleteCarRecorder(@Path("id")id: Int): Observable<ResponseStatus3>

    /* 首页-banner*/
    @GET("/basic/sysDictionaryData/query/queryBannerByDictValue/anetu?dictvalue=AnetuAdBanner")
    public fun queryBanner(): Observable<Response3<List<DictItem>>>

    /**
     * Differs from queryBanner in the lite segment and in the leading slash. Retrofit resolves
     * queryBanner's slash-led path from the host root, dropping any path part of the base URL,
     * while this path resolves under the base URL.
     */
    @GET("basic/sysDictionaryData/query/queryBannerByDictValue/lite?dictvalue=AnetuAdBanner")
    fun queryBannerLite(): Observable<Response3<List<DictItem>>>
}
