/*
 * Talks to the J808 service on a separate https host. It reads the frequency options, reads one
 * product's current reporting frequency, and sends a new frequency in seconds.
 */
package com.talmedor.anetu.net

import com.garrolia.apiholder.BaseUrl
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.ResponseStatus
import com.talmedor.anetu.common.data.ReturnFrequency
import com.talmedor.anetu.data.jt.FrequencyDict
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@BaseUrl("https://user.gis.example/jtapi/J808/")
interface JtApi {
    /**
     * 发送定位包发送频率命令。
     * @param prodnum 产品 ID
     * @param frequencyS 时间，单位秒
     */
    @FormUrlEncoded
    @POST("SendFrequencyCommand")
    fun sendFrequencyCommand(@Field("Prodnum") prodnum: String, @Field("SecondValue") frequencyS: Int): Observable<ResponseStatus>

    @POST("GetFrequencySpan")
    fun getFrequencyDicts(): Observable<Response<List<FrequencyDict>>>

    /**
     * The field name is capitalized as Prodnum, matching sendFrequencyCommand, and takes the same
     * product id string.
     */
    @FormUrlEncoded
    @POST("GetFrequencyByP")
    fun getFrequencyByProdNum(@Field("Prodnum") prodnum: String): Observable<Response<ReturnFrequency>>
}
