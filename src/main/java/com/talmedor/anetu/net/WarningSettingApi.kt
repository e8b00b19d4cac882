package com.talmedor.anetu.net

import com.garrolia.apiholder.BaseUrl
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.ResponseStatus
import com.talmedor.anetu.common.data.WarnningType
import com.talmedor.anetu.data.UserSysSetModel
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 报警设置
 */
@BaseUrl("http://vps.gis.example/gisserver/")
interface WarningSettingApi {
    /**
     * @param userId 用户id
     */
    @FormUrlEncoded
    @POST("api/user/getuserset")
    fun getUserAlarmTypeSetting(@Field("userid") userId: Number): Observable<Response<WarnningType.SettingResponse>>

    /**
     * 获取报警类别。
     *
     * @param userId 用户id
     */
    @FormUrlEncoded
    @POST("api/alarm/getalarmtypesbyuserid")
    fun getAlarmTypesByUserId(@Field("userid") userId: Number): Observable<Response<List<WarnningType>>>

    /**
     * 获取推送方式
     * @param id 推送 ID，默认为 alarm_messagepushway
     */
    @FormUrlEncoded
    @POST("api/user/getuserset")
    fun getMessagePushWay(@Field("userid") userId: Number, @Field("id") id: String = "alarm_messagepushway"):
            Observable<Response<UserSysSetModel>>

    /**
     * 修改推送方式
     * @param id 推送 ID，默认为 alarm_messagepushway
     */
    @FormUrlEncoded
    @POST("api/user/setuserset_unified")
    fun setMessagePushWay(@Field("userid") userId: Number, @Field("condition") values: String, @Field("id") id: String = "alarm_messagepushway"): Observable<ResponseStatus>


    /**
     * @param userId 用户id
     * @param ids 需要显示的报警类别，用;隔开
     */
    @FormUrlEncoded
    @POST("api/user/setwarnningtypeshow")
    fun setShowWarnningType(@Field("userid") userId: Number, @Field("condition") ids: String): Observable<ResponseStatus>

}
