/*
 * Receives each logged request with its response text and HTTP status code.
 */
package com.garrolia.xmock.log;

import android.support.annotation.NonNull;

import com.garrolia.xmock.HttpRequest;

public interface ILogDataWriter {
    void write(@NonNull HttpRequest request, @NonNull String response, int code);
}
