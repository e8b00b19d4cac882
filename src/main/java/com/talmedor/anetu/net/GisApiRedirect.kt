/*
 * Declares Retrofit calls to a GIS service whose base URL comes from the BaseUrl annotation. Every
 * method sends URL-encoded form fields by POST. Each one returns an RxJava Observable of a
 * Response wrapper, so the call runs only when a caller subscribes.
 */
package com.talmedor.anetu.net

import com.garrolia.apiholder.BaseUrl
import com.talmedor.anetu.common.data.CorpOnline
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.data.GroupCorpData
import com.talmedor.anetu.data.WatchSearch
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@BaseUrl(value = "http://gis-api.example", append = "gisapiservice")
interface GisApiRedirect {

    /**
     *
     * @param condition 可以是车牌，手机，VIN，身份证等关键字
     * @param userId 客户id
     * @param page 页数
     * @param pageSize 页数大小
     */
    @FormUrlEncoded
    @POST("Vehicle/queryvehicle")
    fun carKeyAutoMatch(@Field("condition") condition: String,
                       @Field("userid") userId: Int,
                       @Field("index") page: Int,
                       @Field("pagesize") pageSize: Int
    ): Observable<Response<List<WatchSearch>>>


    //获取集团信息
    @FormUrlEncoded
    @POST("Corp/corpdetail")
    fun fetchGroup(@Field("id") userId: Int): Observable<Response<GroupCorpData>>

    /**
     * Posts the user id with the prodNum value as the id field, and the reply parses as a
     * VehicleData.
     */
    @FormUrlEncoded
    @POST("Prod/proddetail")
    fun fetchProdDetail(@Field("userid") userId: Int, @Field("id") prodNum: String): Observable<Response<VehicleData>>



    /**
     * Sends only the user id, and the reply parses as a CorpOnline.
     */
    @FormUrlEncoded
    @POST("Corp/corpstatistics")
    fun fetchCorpstatistics(@Field("userid") userId: Int): Observable<Response<CorpOnline>>

}
