/*
 * Body of an HTTP error reply; Gson fills msg from "message" or "msg" and code from "status" or
 * "code".
 */
package com.talmedor.anetu.share.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口服务端http状态错误返回的错误数据
 */
public class HttpErrorResponse implements Serializable {
    @SerializedName(alternate = "msg", value = "message")
    public String msg;
    @SerializedName(alternate = "code", value = "status")
    public int code;
}
