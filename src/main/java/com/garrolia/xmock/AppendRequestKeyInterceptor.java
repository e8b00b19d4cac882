/*
 * Rewrites every non-GET request through HttpRequest.appendRequestKey before passing it down the
 * chain; GET requests go on unchanged.
 */
package com.garrolia.xmock;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppendRequestKeyInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // The wrapper is built only for non-GET requests, so GET calls skip it.
        if (HttpRequest.isNotGet(request)) {
            HttpRequest httpRequest = new HttpRequest(request);
            request = httpRequest.appendRequestKey(request);
        }
        return chain.proceed(request);
    }
}
