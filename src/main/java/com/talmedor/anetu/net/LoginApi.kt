package com.talmedor.anetu.net

import com.talmedor.anetu.data.ResetPasswordJson
import com.talmedor.anetu.data.User
import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.Response
import com.talmedor.anetu.share.net.data.ResponseStatus
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The legacy login screens' account calls (activity/LoginActivity and its neighbours). */
@DynamicUrl(DynamicServer.ANETU_HOST)
interface LoginApi {
    @FormUrlEncoded
    @POST("api/user/login")
    fun login(@Field("mobile") mobile: String, @Field("password") password: String): Observable<Response<User>>

    /** The QQ or WeChat openid with its token, and the mobile once verified; code 4001 asks for the mobile. */
    @FormUrlEncoded
    @POST("api/user/qqwxlogin")
    fun QQWXLogin(@FieldMap fields: Map<String, String>): Observable<Response<User>>

    @POST("api/user/resetpassword")
    fun resetPassword(@Body json: ResetPasswordJson): Observable<ResponseStatus>
}
