/*
 * Adapts an OAuth-style reply to the shared status contract: a zero status means success, and the
 * message comes from the message, error or error_description key.
 */
package com.talmedor.anetu.login;

import com.google.gson.annotations.SerializedName;
import com.talmedor.anetu.share.net.data.v3.ResponseStatus3;

public class OauthResponse extends ResponseStatus3 {
    private int status;
    @SerializedName(alternate = {"error","error_description"},value = "message")
    private String msg;

    @Override
    public String getRawMessage() {
        return msg;
    }

    @Override
    public boolean isSuccess() {
        return status==0;
    }

    @Override
    public int getCode() {
        return status;
    }
}
