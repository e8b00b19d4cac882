package com.talmedor.anetu.customer.data;

import java.io.Serializable;

/**
 * Vehicle fields under their JSON names, as sent by the server.
 */
public class VehicleInfo implements Serializable {
    public String licenseplatenum;
    public String vin;
    public String enginenum;
    public String model;
    public String firstregisterdate;
    /**
     * corpid, ownerid and id are int, so absent values read as 0.
     */
    public int corpid;
    public int ownerid;
    public String createby;
    public String createdate;
    public String updateby;
    public String updatedate;
    public String isdelete;
    public String isactive;
    public int id;
    public String colorname;
    public String tbc2;//手机客户端标识（唯一ID）
    public String tbc3;//车辆昵称

    /**
     * Returns the stored string unchanged, with no date parsing.
     */
    public String getRegisterDate() {
        return firstregisterdate;
    }
}
