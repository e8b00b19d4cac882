/*
 * Status variant where success comes only from the boolean status field, so code 1 with status
 * true still counts as success.
 */
package com.talmedor.anetu.share.net.data.che300;

import com.talmedor.anetu.share.net.data.BaseResponseStatus;

public class ResponseStatus300 extends BaseResponseStatus {
    private int code;
    private boolean status;
    private String msg;

    @Override
    public String getRawMessage() {
        return msg;
    }

    @Override
    public boolean isSuccess() {
        return status;
    }

    @Override
    public int getCode() {
        return code;
    }
}
