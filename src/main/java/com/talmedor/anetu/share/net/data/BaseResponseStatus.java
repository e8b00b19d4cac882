/*
 * Shared base for the status types: subclasses supply the raw message and code, and getMessage
 * turns them into display text. A null message becomes empty, and one longer than 200 characters
 * is replaced by SERVER_ERROR. In debug mode the code is appended on a new line.
 */
package com.talmedor.anetu.share.net.data;

import com.garrolia.retrofitrxutil.IResponseStatus;

import java.io.Serializable;

public abstract class BaseResponseStatus implements Serializable, IResponseStatus {
        public static final String SERVER_ERROR = "服务器请求错误";
        public static boolean debug;

        private static String getLimitedMessage(String msg) {
                if (msg == null) return "";
                // Same count as msg.length(); a 201-character message shows SERVER_ERROR, a
                // 200-character one passes through.
                if (msg.toCharArray().length > 200) {
                        return SERVER_ERROR;
                }
                return msg;
        }

        abstract public String getRawMessage();

        @Override
        public String getMessage() {
                return getShowMessage(getRawMessage(), getCode());
        }

        public static String getShowMessage(String msg, int code) {
                String message = getLimitedMessage(msg);
                if (debug) {
                        // For example, msg "fail" and code 5 give "fail\nDEBUG:code 5".
                        return String.format("%s\nDEBUG:code %d", message, code);
                } else {
                        return message;
                }
        }


        @Override
        public int httpCode() {
                // Always 0 here; subclasses shown do not override it.
                return 0;
        }
}
