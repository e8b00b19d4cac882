/*
 * Declares two form-encoded POST endpoints whose bodies are built from @Field values. One returns
 * a device's VehicleData inside Response, and the other posts a command code and gets back only a
 * ResponseStatus.
 */
package com.talmedor.anetu.customer

import com.talmedor.anetu.common.data.VehicleData
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.Response
import com.talmedor.anetu.share.net.data.ResponseStatus
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@DynamicUrl(DynamicServer.ANETU_HOST)
interface GisApi {

    /**
     * The Kotlin names differ from the wire names: prodNum is sent as field id and userId as
     * userid.
     */
    @FormUrlEncoded
    @POST("gisapiservice/Prod/proddetail")
    fun fetchProdDetail(@Field("userid") userId : Int, @Field("id") prodNum : String) : Observable<Response<VehicleData>>

    /**
     * cmd goes out as ordercode and uid as sendby, and the reply carries no payload.
     */
    @FormUrlEncoded
    @POST("gisapiservice/Prod/sendcommand")
    fun sendCommand(@Field("prodnum") prodNum : String, @Field("sendby") uid : Int, @Field("ordercode") cmd : String) : Observable<ResponseStatus>
}
