/*
 * Retrofit interface for the server marked by DynamicUrl with ANETU_HOST: it fetches and checks
 * SMS codes, looks up dictionaries by type, and starts or fails payments. Each method returns an
 * RxJava Observable that runs its request when subscribed, wrapping data in Response3 or giving a
 * bare ResponseStatus3. The two Field-based calls are form-encoded and keep a JsonInForm marker in
 * their query.
 */
package com.talmedor.anetu.share

import com.talmedor.anetu.share.data.DictItem
import com.talmedor.anetu.share.data.OrderToPay
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.v3.Response3
import com.talmedor.anetu.share.net.data.v3.ResponseStatus3
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

@DynamicUrl(DynamicServer.ANETU_HOST)
interface BaseApi {
    /**
     * 获取短信验证码
     * @param mobile 手机号
     */
    @GET("useradmin/smsCode/{mobile}")
    fun fetchSMS(@Path("mobile") mobile: String): Observable<ResponseStatus3>

    /**
     * 获取字典，
     * @param dictType 字典标识
     */
    @GET("basic/sysDictionaryData/query/byDictValue")
    fun fetchDicts(@Query("dictvalue") dictType: String): Observable<Response3<List<DictItem>>>

    /**
     * 校验手机验证码，
     * @param mobile 手机号
     * @param code 验证码
     */
    @FormUrlEncoded
    @PUT("useradmin/userinfo/authCode?JsonInForm")
    fun verifySMS(@Field("mobile") mobile: String, @Field("code") code: String): Observable<ResponseStatus3>

    /**
     * 提交一个订单后，点击充值或者购买时，传递这些参数到后台，后台给出的返回值为第三方的支付的凭证
     * @param orderId 订单ID
     * @param payType 支付方式
     */
    @FormUrlEncoded
    @POST("basic/pay/send?JsonInForm")
    fun sendPay(@Field("orderId") orderId: String, @Field("payType") payType: String): Observable<Response3<OrderToPay.Res>>
    /**
     * A GET on the order's fail path, returning only a status and no payload.
     */
    @GET("basic/pay/fail/{orderId}")
    fun onPayFailed(@Path("orderId") orderId: String): Observable<ResponseStatus3>

}
