/*
 * Groups the GIS server calls that read or change a user's followed vehicles, follow groups,
 * vehicle lists, tags and Ydsf records. Creates and updates send an object as the request @Body.
 * Lookups and deletions are form POSTs built from userid, id or condition fields. Writes reply
 * with a bare ResponseStatus, and reads reply with Response wrapping the data. removeFollow needs
 * a condition built from values in an earlier queryFollowVehicles result, so a follow has to be
 * read back before it can be removed.
 */
package com.talmedor.anetu.net

import com.garrolia.apiholder.BaseUrl
import com.talmedor.anetu.common.data.FollowGroup
import com.talmedor.anetu.common.data.FollowInfo
import com.talmedor.anetu.common.data.Response
import com.talmedor.anetu.common.data.ResponseStatus
import com.talmedor.anetu.common.data.Tag
import com.talmedor.anetu.common.data.Vehicle
import com.talmedor.anetu.common.data.Ydsf
import com.talmedor.anetu.data.FollowCarRequest
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * gis api
 */
@BaseUrl("http://vps.gis.example/gisserver/")
interface GisApi {

    /**
     * 关注车辆
     */
    @POST("api/follow/followvehicle")
    fun followVehicleWithGroup(@Body follow: FollowCarRequest): Observable<ResponseStatus>

    /**
     * 查询所有关注车辆信息
     */
    @FormUrlEncoded
    @POST("api/follow/queryfollowdata")
    fun queryFollowVehicles(@Field("userid") userId: Int, @Field("id") id: Int = -1): Observable<Response<List<FollowInfo>>>

    /**
     * 取消关注
     * @param condition 条件字段，关注时的返回值 FollowInfo(vehicleid) 和 FollowInfo(prodnum_us) 的值拼接起来
     * 比如：  val cond = e.vehicleId.toString() + e.prodNumUs.toString()
     */
    @FormUrlEncoded
    @POST("api/follow/removefollow")
    fun removeFollow(@Field("condition") condition: String): Observable<ResponseStatus>

    /**
     * 获取gis下属公司信息和车辆信息
     * @param userid 机构id
     */
    @FormUrlEncoded
    @POST("api/basicdatainfo/getvehiclessimple")
    fun getVehicles(@Field("userid") userid: Int, @Field("index") pageIndex: Int, @Field("pagesize") pageSize: Int): Observable<Response<List<Vehicle>>>

    /**
     * 关键词检索所有Gis车辆
     * @param userid 用户id
     * @param condition 关键词
     */
    @FormUrlEncoded
    @POST("api/basicdatainfo/getvehiclessimplebyfields")
    fun getVehiclesByFields(@Field("userid") userid: Number, @Field("condition") condition: String): Observable<Response<List<Vehicle>>>

    /**
     * Posts to the same path with the same userid field as GisAny.vehicleTotalCount. The two
     * methods send identical requests, and both parse the reply as an Int wrapped in Response.
     */
    @FormUrlEncoded
    @POST("api/basicdatainfo/getvehiclessimplecount")
    fun getVehiclesCount(@Field("userid") userid: Int): Observable<Response<Int>>

    /**
     * 添加跟随组
     * @param groupName 跟随组名称
     * @param userid 创建用户的id
     */
    @FormUrlEncoded
    @POST("api/followgroup/addfollowgroup")
    fun addFollowGroup(@Field("Createby") userid: Int, @Field("Groupname") groupName: String): Observable<ResponseStatus>

    /**
     * 获取可用标签
     * @param userid 用户id。
     * @param corpId 机构id
     * @param tagId 标签id
     */
    @FormUrlEncoded
    @POST("gisapiservice/Tag/gettag")
    fun fetchAvailableTags(@Field("userid") userid: Int, @Field("corpid") corpId: Number, @Field("tagid") tagId: Number): Observable<Response<List<Tag>>>


    /**
     * 获取跟随组
     * @param userid 用户 id
     */
    @FormUrlEncoded
    @POST("api/followgroup/getfollowgroups")
    fun fetchFollowGroups(@Field("id") userid: Int): Observable<Response<List<FollowGroup>>>

    @POST("api/ydsf/addydsf")
    fun addYdsf(@Body ydsf: Ydsf): Observable<ResponseStatus>

    /**
     * @param userId   用户id
     * @param vehicleId 车辆id
     */
    @FormUrlEncoded
    @POST("api/ydsf/getydsfbyvehicleid")
    fun getYdsfById(@Field("userid") userId: Int, @Field("id") vehicleId: Long): Observable<Response<Ydsf>>

    /**
     *   删除电子围栏
     *   @param vehicleId 车辆id
     */
    @FormUrlEncoded
    @POST("api/ydsf/deleteefencebyvehicleid")
    fun deleteYdsfById(@Field("userid") userId: Int, @Field("id") vehicleId: Long): Observable<ResponseStatus>

    /**
     * 更新电子围栏
     */
    @POST("api/ydsf/updateydsf")
    fun updateYdsf(@Body ydsf: Ydsf?): Observable<ResponseStatus>
}
