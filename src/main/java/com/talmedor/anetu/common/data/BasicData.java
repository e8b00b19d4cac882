/*
 * Gson model of a vehicle's basic record: server fields are mapped through SerializedName, while
 * hasFollowed, vin, checked and showAllMsg are client-side fields that Gson fills only when JSON
 * keys with exactly those names appear.
 */
package com.talmedor.anetu.common.data;

import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.common.interfaces.IVehicleId;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class BasicData implements Serializable, IVehicleId {
    //车辆标识id
    @SerializedName("vehicleid")
    public long vehicleId;

    //车牌号
    @SerializedName("carno")
    public String plateNumber;
    private String model;

    public String getModel() {
        // Never returns null; a missing model gives an empty string, so callers can display it
        // without a check.
        return model == null ? "" : model;
    }

    //车辆所属企业
    @SerializedName("corpname")
    public String corporateName;
    //明细信息-车主信息
    //车主名称
    @SerializedName("ownername")
    public String ownerName;
    //车主手机号
    @SerializedName("ownermobile")
    public String ownerMobile;
    //身份证号
    @SerializedName("idcard")
    public String idCard;

    //报警信息-已关注(自定义字段)
    public boolean hasFollowed;
    // VIN号
    public String vin;

    //车辆被选中
    public boolean checked;

    /**
     * Accepts either a numeric string read as epoch milliseconds or text in the dateFormat
     * pattern; input that neither can parse yields 0, and the parse error is only printed.
     */
    private long parseDate(String date) {
        try {
            return Long.parseLong(date);
        } catch (Exception ignored) {
            try {
                return dateFormat.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Shared static formatter; the pattern has two spaces between date and time, so single-spaced
     * text does not parse.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    public boolean showAllMsg;

    @Override
    public long getVehicleId() {
        return vehicleId;
    }
}
