/*
 * Writes each request to standard output as JSON produced by Gson; the response text passed to
 * write is not printed.
 */
package com.garrolia.xmock;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import okhttp3.Response;

public class NetDataHandler implements IDataHandler {
    private Gson gson= new Gson();

    @Override
    public void write(@NonNull HttpRequest request, @NonNull String response){
        System.out.println(gson.toJson(request));

    }

    @Override
    public @NonNull Response mock(@NonNull HttpRequest request) {
        return null;
    }
}
