/*
 * Supplies optional extra key-value pairs for logs, and may return null.
 */
package com.garrolia.xmock.log;

import android.support.annotation.Nullable;

import java.util.Map;

public interface IExtraLog {
    @Nullable
    Map<String,String> getExtraLog();
}
