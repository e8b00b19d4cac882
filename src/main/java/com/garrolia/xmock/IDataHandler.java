/*
 * Contract for handlers that record a request with its response text or build a mock Response for
 * it.
 */
package com.garrolia.xmock;

import android.support.annotation.NonNull;

import okhttp3.Response;

public interface IDataHandler {
    @NonNull
    Response mock(@NonNull HttpRequest request);

    void write(@NonNull HttpRequest request, @NonNull String response);
}
