/*
 * Builds the body of a follow-vehicle request whose fields are written under capitalized JSON
 * keys, filled through loadData from a vehicle, a user, a group and a remark.
 */
package com.talmedor.anetu.data;

import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.data.FollowGroup;

import java.io.Serializable;

public class FollowCarRequest implements Serializable
{
    @SerializedName("Vehicleid")
    public int vehicleId;
    /**
     * 用户id
     */
    @SerializedName("Createby")
    public int userId;
    /**
     * 组id
     */
    @SerializedName("Groupid")
    public int groupId;
    /**
     * 组名
     */
    @SerializedName("GroupName")
    public String groupName;

    @SerializedName("Remark")
    public String remark;

    /**
     * 单位id
     */
    @SerializedName("Corpcode")
    public Integer corpId;

    /**
     * 单位名称
     */
    @SerializedName("Corpname")
    public String corpName;
    /**
     * 是否分享
     */
    public String Shareind = "0";

    public boolean isEmpty()
    {
        // A request counts as empty only while vehicle, user and group ids are all still 0, their
        // default before loadData runs.
        return vehicleId == 0 && userId == 0 && groupId == 0;
    }

    public FollowCarRequest()
    {
    }

    public void loadData(int vehicleId, int userId, FollowGroup group, String remark)
    {
        this.vehicleId = vehicleId;
        this.userId = userId;
        this.remark = remark;
        // group must be non-null; its id and name are copied, while corpId and corpName are left
        // untouched.
        this.groupId = group.id;
        this.groupName = group.name;
    }

    public static String getRemoveFollowCondition(Number vehicleid, Number groupId, int userId)
    {
        // Joins the ids with @, so vehicle 12, group null and user 5 give "12@null@5".
        return vehicleid + "@" + groupId + "@" + userId;
    }
}
