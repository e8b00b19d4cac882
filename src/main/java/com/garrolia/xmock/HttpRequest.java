package com.garrolia.xmock;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * What is logged or mocked of a request: method, url and its parameters (the query of a GET, the
 * body of the others).
 */
public class HttpRequest {
    /** query parameter that tells apart non-GET requests to one url by their body */
    public static final String REQUEST_KEY = "requestKey";

    public final String method;
    public final String url;
    public final String params;

    public HttpRequest(@NonNull Request request) {
        method = request.method();
        url = request.url().toString();
        params = isNotGet(request) ? bodyOf(request) : request.url().query();
    }

    public static boolean isNotGet(@NonNull Request request) {
        return !"GET".equals(request.method());
    }

    /** The request with the md5 of its parameters appended to its url as requestKey. */
    public Request appendRequestKey(@NonNull Request request) {
        return request.newBuilder()
                .url(request.url().newBuilder().setQueryParameter(REQUEST_KEY, md5(params == null ? "" : params)).build())
                .build();
    }

    private static String bodyOf(Request request) {
        RequestBody body = request.body();
        if (body == null) return null;
        try (Buffer buffer = new Buffer()) {
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
