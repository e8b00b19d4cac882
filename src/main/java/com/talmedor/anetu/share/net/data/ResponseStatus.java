/*
 * Status that accepts either a nested result object with code and desc, or flat code and msg
 * fields. When result is present, it wins for both code and message.
 */
package com.talmedor.anetu.share.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus extends BaseResponseStatus {
    private Result result;
    /**
     * Integer so a missing code stays null rather than reading as 0.
     */
    private Integer code;
    private String msg;

    @Override
    public String getRawMessage() {
        if (result != null) {
            return result.msg;
        }
        if (msg != null) {
            return msg;
        }
        return "";
    }

    @Override
    public boolean isSuccess() {
        return getCode() == 0;
    }

    @Override
    public int getCode() {
        if (result != null) {
            return result.code;
        } else if (code != null) {
            return code;
        }
        // With neither form present the code is -1, so isSuccess is false.
        return -1;
    }

    private static class Result implements Serializable {
        @SerializedName("code")
        int code;/*正常0，失败1*/
        @SerializedName("desc")
        String msg;
    }
}
