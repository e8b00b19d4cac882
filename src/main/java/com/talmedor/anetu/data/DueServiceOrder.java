/*
 * Carries one service fee order for a vehicle, with the earlier expiry time, purchased terms and
 * order status. List diffing treats two orders as the same item when their ids match.
 */
package com.talmedor.anetu.data;

import com.garrolia.adapterx.IDiff;
import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.adapter.DueServiceStatus;

import java.io.Serializable;
import java.util.Date;

/**
 * 缴费详情
 */
public class DueServiceOrder implements Serializable, IDiff<DueServiceOrder>
{
    public String id;
    /**
     * 过期时间，(之前过期时的时间)
     */
    public Date oldEndTime;
    public String vin;
    public String carNo;
    public String carModel;
    public String prodNum;
    public String mobile;
    public String carOwner;
    public String orderNo;
    public DueServiceStatus orderStatus;
    public int productId;
    /**
     * 当前已购，(过期期限)
     */
    @SerializedName("setExpiryNum")
    public int expiryNum;
    /**
     * 本次购买，(到期期限)
     * 总到期
     */
    public int serviceExpiryNum;
    /**
     * 补缴到期
     */
    public int payExpiryNum;

    @Override
    public boolean isSame(DueServiceOrder another)
    {
        // Throws NullPointerException if the other order's id is null, and equal ids count as the
        // same item even when other fields differ.
        return another.id.equals(id);
    }
}
