/*
 * Gathers GIS server reads that each return an Observable of a response wrapper: company and
 * vehicle counts, paged vehicle status, latest positions, alarm and setting dictionaries, daily
 * vehicle changes, reverse geocoding, share-track expiry, watch limits and product detail. Most
 * are form POSTs on relative paths under the @BaseUrl host. Three GETs carry absolute URLs
 * instead, and two of them answer with Response3 rather than Response. getVehicleDetectionParam
 * and fetchGisSettings post to the same path and differ only in the type the reply is parsed into.
 */
package com.talmedor.anetu.net

import com.garrolia.apiholder.BaseUrl
import com.talmedor.anetu.activity.vehicleselect.PagingCarStatus
import com.talmedor.anetu.common.data.AlarmType
import com.talmedor.anetu.common.data.CorpOnlineVehicleStatistic
import com.talmedor.anetu.common.data.DictionaryData
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.common.data.VehicleLastPosData
import com.talmedor.anetu.data.GeocodeResult
import com.talmedor.anetu.data.PagingVehicleDetail
import com.talmedor.anetu.data.ServerSettingParam
import com.talmedor.anetu.data.VehiclePatch
import com.talmedor.anetu.share.data.DictItem
import com.talmedor.anetu.share.net.JsonInForm
import com.talmedor.anetu.share.net.data.v3.Response3
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@BaseUrl("http://vps.gis.example/gisserver/")
interface GisAny {
    /**
     * 获取用户的在线车辆和所有车辆的统计数据
     */
    @FormUrlEncoded
    @POST("gisapiservice/Corp/corpstatistics")
    fun corpOnlineVehicleStatistic(
        @Field("userid") userid: Int,
    ): Observable<Response<List<CorpOnlineVehicleStatistic>>>

    /**
     * 获取用户车辆总数
     */
    @FormUrlEncoded
    @POST("api/basicdatainfo/getvehiclessimplecount")
    fun vehicleTotalCount(
        @Field("userid") userid: Int
    ): Observable<Response<Int>>

    /**
     * 查询并获取车辆状态
     * @param status 车辆在线状态
     * @param keyword 搜索关键字
     * @param pageIndex 页面索引
     * @param pageSize 单页大小
     */
    @JsonInForm
    @FormUrlEncoded
    @POST("gisapiservice/user/onoffline")
    fun pagingVehicleDetail(
        @Field("userid") userId: Number,
        @Field("status") status: PagingCarStatus,
        @Field("pagesize") pageSize: Int,
        @Field("pagenum") pageIndex: Int,
        @Field("condition") keyword: String?,
    ): Observable<Response<PagingVehicleDetail>>

    /**
     * 获取 vid 指定车辆的最近一条上报信息
     */
    @FormUrlEncoded
    @POST("gisapiservice/Vehicle/vehicledetails?JsonInForm")
    fun getBatchVehicleDetail(@Field("vids") vids: String): Observable<Response<List<VehicleLastPosData>>>

    /**
     * 获取报警类别（字典表）
     */
    @POST("api/alarm/alarmparms")
    fun alarmTypes(): Observable<Response<List<AlarmType>>>

    /**
     * 获取服务器配置
     */
    @POST("api/vehicledetectionparam/getvehicledetectionparam")
    fun getVehicleDetectionParam(): Observable<Response<List<ServerSettingParam>>>

    /**
     * 获取gis配置
     */
    @POST("api/vehicledetectionparam/getvehicledetectionparam")
    fun fetchGisSettings(
    ): Observable<Response<List<DictionaryData>>>

    /**
     * 获取增量信息
     * @param date 时间条件，格式：所需获取增量信息的日期（yyyy-MM-dd）
     */
    @FormUrlEncoded
    @POST("api/basicdatainfo/getvehiclessimple_update?JsonInForm")
    fun fetchVehiclePatch(@Field("userid") userId: Int, @Field("condition") date: String): Observable<Response<VehiclePatch>>

    /**
     * An absolute URL in the annotation makes Retrofit ignore the base URL, so this call goes over
     * https to a path outside gisserver. Kotlin callers that omit coordinate send the default
     * gcj02, and location is passed through unchanged as a query value.
     */
    @GET("https://vps.gis.example/gisapiservice/lbs/getLocation")
    fun getLocation(
        @Query("location") location: String,
        @Query("coordinate") coordinate: String = "gcj02"//coordinate:bd09ll	百度经纬度坐标, gcj02	国测局加密坐标, wgs84	gps坐标,缺省值为gcj02.
    ): Observable<Response<List<GeocodeResult>>>

    // 获取分享轨迹有效期，返回字符串类型的数字
    @GET("http://vps.gis.example/basic/sysDictionaryData/query/byDictValueAndDictName?dictvalue=SHARE_TRACK&dictname=EXP_HOURS")
    fun fetchShareTrackEXPHours(): Observable<Response3<String>>

    /**
     * Like the share-track lookup, its dictionary key is fixed in the query string. The call
     * therefore takes no arguments and returns every DictItem for that key, wrapped in Response3.
     */
    @GET("http://vps.gis.example/basic/sysDictionaryData/query/byDictValue?dictvalue=AET_CONF")
    fun fetchMaxWatchCount(): Observable<Response3<List<DictItem>>>

    /**
     * The product number goes out as the id field and is a String, while userid stays an Int. The
     * reply is parsed as a single VehicleData, not a list.
     */
    @FormUrlEncoded
    @POST("gisapiservice/Prod/proddetail")
    fun fetchProdDetail(@Field("userid") userId: Int, @Field("id") prodNum: String): Observable<Response<VehicleData>>
}
