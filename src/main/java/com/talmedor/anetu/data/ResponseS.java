/*
 * Generic response envelope whose success comes from the boolean status field, not from code, with
 * the payload in data and the message in msg.
 */
package com.talmedor.anetu.data;

import com.talmedor.anetu.share.net.data.BaseResponseStatus;

public class ResponseS<DATA> extends BaseResponseStatus
{
    public int code;

    public boolean status;

    public String msg;

    public DATA data;

    @Override
    public boolean isSuccess()
    {
        return status;
    }

    @Override
    public int getCode()
    {
        return code;
    }

    @Override
    public String getRawMessage()
    {
        return msg;
    }
}
