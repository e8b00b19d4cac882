package com.talmedor.anetu.customer.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleBanding implements Serializable{
    public String licenseplatenum;
    public String vin;
    public String model;
    public String firstregisterdate;
    /**车辆所有人名称*/
    public String ownername;
    /** 发动机号 */
    public String enginenum;

    /**车辆颜色*/
    public String colorname;

    /** 手机客户端标识（唯一ID） */
    public String prodnum;

    public Integer corpid;

    //车辆昵称
    @SerializedName("tbc3")
    public String nickname;

    /**
     * The JSON key id maps here. This Long and corpid's Integer stay null when the key is absent,
     * unlike int fields.
     */
    @SerializedName("id")
    public Long vehicleId;
}
