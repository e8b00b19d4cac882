/*
 * Covers app-side system calls: version checks and downloads against caller-supplied URLs, a
 * vehicle's service card history, tag and due-service marks for several vehicles, and a paged
 * due-service order list. checkVersion and download take their address through @Url, and Retrofit
 * ignores the base URL when that address is absolute. Both of them also send a fixed Authorization
 * header. download has no @Streaming, so Retrofit reads the entire body before the Observable
 * emits it.
 */
package com.talmedor.anetu.net

import com.talmedor.anetu.common.data.HistoryProd
import com.talmedor.anetu.common.data.VehicleTagDueMark
import com.talmedor.anetu.data.AppVersion
import com.talmedor.anetu.data.DueServiceOrder
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.v3.PagedResponse3
import com.talmedor.anetu.share.net.data.v3.Response3
import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

@DynamicUrl(DynamicServer.ANETU_HOST)
interface SysApi {

    /**
     * 检查版本更新
     *
     * @param url 服务器地址
     * @param packageName 包名
     * @param versionType APP端6
     */
    @GET
    @Headers("Authorization:none")
    fun checkVersion(
        @Url url: String,
        @Query("packagename") packageName: String,
        @Query("versiontype") versionType: Int
    ): Observable<AppVersion.Response>

    /**
     * 下载
     * @param url 下载地址
     */
    @GET
    @Headers("Authorization:none")
    fun download(@Url url: String): Observable<ResponseBody>

    /**
     * 获取车辆当前以及历史服务卡
     */
    @GET("basic/vehicleinfo/getByVehiIdIsDelete/{id}")
    fun fetchHistoryProds(@Path("id") vid: Long): Observable<Response3<List<HistoryProd>>>


    /**
     * 获取车辆标签和服务卡标记
     */
    @GET("basic/vehicleinfo/queryVehicleAndTag")
    fun fetchVehicleTagsAndDueServiceMark(@Query("vehicleids") vids: String): Observable<Response3<List<VehicleTagDueMark>>>

    /**
     * pageIndex goes out as page and pageSize as limit, for example page=2&limit=20. The reply is
     * a PagedResponse3 of DueServiceOrder rather than a Response3 list.
     */
    @GET("basic/order/app/list")
    fun fetchDueServiceList(@Query("page") pageIndex: Int, @Query("limit") pageSize: Int): Observable<PagedResponse3<DueServiceOrder>>

}
