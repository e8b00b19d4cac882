/*
 * One dictionary entry from the server; isWeChatCode is true only when actStatus equals
 * "wechatcode" exactly, and false when it is null.
 */
package com.talmedor.anetu.share.data;

import java.io.Serializable;

public class DictItem implements Serializable {
    public String dictdataname;
    public int id;
    public String isdelete;
    public int isfixed;
    public String dictvalue;
    public String actStatus;
    public String dictdatavalue;

    /*是否微信公众号二维码数据*/
    public boolean isWeChatCode() {
        return "wechatcode".equals(actStatus);
    }
}
