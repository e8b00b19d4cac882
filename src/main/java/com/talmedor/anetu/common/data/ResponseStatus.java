/*
 * Status part of a server reply, read from either a top-level code/msg pair or a nested result
 * object holding code and desc. Success is judged only from the nested result, while getCode and
 * getRawMessage prefer the top-level values and fall back to the nested ones. getMessage passes
 * the raw text through a length limit and, when the static debug flag is on, appends the code.
 */
package com.talmedor.anetu.common.data;

import com.garrolia.retrofitrxutil.IResponseStatus;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseStatus implements Serializable, IResponseStatus {
    /**
     * Static, so switching it changes the message text of every instance.
     */
    public static boolean debug;//DEBUG 模式下能看到原始返回码
    private static final String SERVER_ERROR = "服务器请求错误";
    private Result result;
    private Integer code;
    private String msg;

    /**
     * Creates the nested result if absent and sets its code to -1, so isSuccess turns false;
     * getRawMessage still prefers a non-null top-level msg.
     */
    public void setMessage(String message) {
        if (result == null) result = new Result();
        result.message = message;
        result.error_code = -1;
    }

    @Override
    public boolean isSuccess() {
        return result != null && result.error_code == 0;
    }

    @Override
    public int getCode() {
        // Top-level code wins, else the nested code, else -1; e.g. a null code and a nested code
        // of 0 give 0.
        return code != null ? code : result != null ? result.error_code : -1;
    }

    @Override
    public String getMessage() {
        return getShowMessage(getRawMessage(), getCode());
    }

    private static String getLimitedMessage(String raw) {
        if (raw == null) return "";
        // Texts over 200 characters are replaced by the fixed server error text; null becomes
        // empty.
        return raw.toCharArray().length > 200 ? SERVER_ERROR : raw;
    }

    private static String getShowMessage(String raw, int code) {
        String msg = getLimitedMessage(raw);
        // With debug on, message "x" and code 5 become "x", a newline, then "DEBUG:code 5".
        return debug ? String.format("%s\nDEBUG:code %d", msg, code) : msg;
    }

    public String getRawMessage() {
        return msg != null ? msg : result != null ? result.message : "";
    }

    @Override
    public int httpCode() {
        // Always 0; no HTTP status is kept here.
        return 0;
    }

    private static class Result implements Serializable {
        @SerializedName("code")
        int error_code;
        @SerializedName("desc")
        String message;
    }

}
