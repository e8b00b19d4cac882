/*
 * Flat v3 status: code 0 means success, any other code fails, and the message is the raw msg
 * field, possibly null.
 */
package com.talmedor.anetu.share.net.data.v3;

import com.talmedor.anetu.share.net.data.BaseResponseStatus;

public class ResponseStatus3 extends BaseResponseStatus {
    private int code; /*正常0，失败1*/
    private String msg;/*错误消息*/

    @Override
    public String getRawMessage() {
        return msg;
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public int getCode() {
        return code;
    }

}
