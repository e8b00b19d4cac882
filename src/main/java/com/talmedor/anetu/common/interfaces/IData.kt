/*
 * Declares the data source the app queries for corporates, their tags and vehicles, and for
 * vehicle searches by text. Each query takes a Context and returns a list; the follow information
 * is exposed as a list property.
 */
package com.talmedor.anetu.common.interfaces

import android.content.Context

import com.talmedor.anetu.common.data.Corporate
import com.talmedor.anetu.common.data.FollowInfo
import com.talmedor.anetu.common.data.Tag
import com.talmedor.anetu.common.data.Vehicle

interface IData {
    fun queryAllCorporates(context: Context): List<Corporate>
    fun queryCorporateByName(context: Context, corporateName:String):List<Corporate>
    fun queryAllTags(context: Context, corpId: Number): List<Tag>
    /**
     * corpId defaults to null, so callers may query by tag alone.
     */
    fun queryVehicle(context: Context, tag: Tag, corpId:Number? = null): List<Vehicle>
    //搜索 车牌号码，用户名，企业名称
    fun queryVehicleByOwnerOrPlateNumber(context: Context, key:String):List<Vehicle>
    //按车主名称搜索
    fun queryVehicleByOwnerName(context: Context, ownerName:String):List<Vehicle>
    val followInfo: List<FollowInfo>
}
