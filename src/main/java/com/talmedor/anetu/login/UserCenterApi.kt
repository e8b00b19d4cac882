/*
 * Declares the Retrofit calls on the ANETU_HOST server chosen by DynamicUrl. The two login calls
 * return a UserToken from the OAuth endpoints: one by mobile and password, the other by WeChat
 * unionid. getUserAllInfo then loads the account with that token. Registration, password reset and
 * the password check and update answer with a ResponseStatus3.
 */
package com.talmedor.anetu.login

import com.talmedor.anetu.share.net.DynamicServer
import com.talmedor.anetu.share.net.DynamicUrl
import com.talmedor.anetu.share.net.data.v3.Response3
import com.talmedor.anetu.share.net.data.v3.ResponseStatus3
import com.talmedor.anetu.share.user.UserAllInfo
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/** The user centre's account calls: login, registration, password reset and check. */
@DynamicUrl(DynamicServer.ANETU_HOST)
interface UserCenterApi {
    /**
     * The mobile goes in the OAuth username field, and the extra headers come in as a map like the
     * one that loginHeaders builds. The Authorization client header is a default that a caller can
     * override.
     */
    @FormUrlEncoded
    @POST("auth/oauth/token")
    fun login(@HeaderMap headers: Map<String, String>, @Field("username") mobile: String, @Field("password") password: String,
              @Header("Authorization") authorization: String = "Basic <APP_CLIENT_CREDENTIALS>"): Observable<UserToken>

    /**
     * Retrofit leaves a null unionid out of the form instead of sending an empty field.
     */
    @FormUrlEncoded
    @POST("auth/oauth/unionid")
    fun loginWithUnionid(@HeaderMap headers: Map<String, String>, @Field("unionid") unionid: String?): Observable<UserToken>

    /** Answers code -1 with the unionid as data when no account is bound to it yet. */
    @GET("useradmin/wechat/unionid")
    fun getWechatUnionidByCode(@Query("code") code: String): Observable<Response3<String>>

    /**
     * The token is passed explicitly because BaseLoginActivity.login calls this with the bearer
     * token it has just received, before that token is stored on the user.
     */
    @GET("useradmin/userinfo/getUserAllInfo")
    fun getUserAllInfo(@Header("Authorization") token: String): Observable<Response3<UserAllInfo>>

    @FormUrlEncoded
    @POST("useradmin/userinfo/register")
    fun register(@Field("mobile") mobile: String, @Field("password") password: String, @Field("unionid") unionid: String?,
                 @Field("code") code: String, @Field("invitationCode") invitationCode: String): Observable<ResponseStatus3>

    /**
     * Takes the same form fields as register and differs only in the path it posts to.
     */
    @FormUrlEncoded
    @POST("useradmin/userinfo/registerFinancial")
    fun registerFinancial(@Field("mobile") mobile: String, @Field("password") password: String, @Field("unionid") unionid: String?,
                          @Field("code") code: String, @Field("invitationCode") invitationCode: String): Observable<ResponseStatus3>

    @FormUrlEncoded
    @PUT("useradmin/userinfo/resetPassword")
    fun resetPassword(@Field("mobile") mobile: String, @Field("code") code: String, @Field("password") password: String): Observable<ResponseStatus3>

    /**
     * This call and updatePassword send their data as a JSON body rather than as form fields.
     */
    @POST("useradmin/userinfo/validatePassword")
    fun validateUserPassword(@Body validatePassword: ValidatePassword): Observable<ResponseStatus3>

    @PUT("useradmin/userinfo/updatePassword")
    fun updatePassword(@Body updatePwd: UpdatePwd): Observable<ResponseStatus3>
}
