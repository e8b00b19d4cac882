/*
 * Declares two POST endpoints with no body that take every input as a URL query parameter, and
 * both return Response-wrapped results.
 */
package com.talmedor.anetu.customer

import com.talmedor.anetu.customer.data.RecordData
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.Response
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Each relative path already holds fixed query text, and Retrofit keeps it.
 */
@DynamicUrl(DynamicServer.ANETU_HOST)
interface RecordingApi {

    /**
     * Retrofit appends prodNum after the fixed query text, e.g.
     * jtapi/J808/GetPosType?CONDITION_STYLE&prodNum=A1.
     */
    @POST("jtapi/J808/GetPosType?CONDITION_STYLE")
    fun getPosType(@Query("prodNum") prodNum : String) : Observable<Response<Int>>

    /**
     * Paging is driven by pageIndex and pageSize, and the Long date is sent as its decimal text.
     */
    @POST("jtapi/J808/T_GetRecordingInfo?CONDITION_STYLE")
    fun getRecordingInfo(@Query("prodNum") prodNum : String,
                         @Query("pageIndex") pageIndex : Int,
                         @Query("pageSize") pageSize : Int,
                         @Query("date") date : Long) : Observable<Response<List<RecordData>>>


}
