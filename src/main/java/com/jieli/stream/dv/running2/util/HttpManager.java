/*
 * Starts an asynchronous OkHttp GET, using a new client per call with a 20-second write timeout
 * and retry on connection failure; the outcome goes to the caller's Callback.
 */
package com.jieli.stream.dv.running2.util;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HTTP工具类
 */
public class HttpManager {


    /**
     *下载文件
     * @param url 下载地址
     * @param callback 回调
     */
    public static void downloadFile(String url, Callback callback){
        // A null or empty URL only logs and returns, so the callback never fires.
        if(TextUtils.isEmpty(url)){
            Dbug.e("downloadFile", "url is null");
            return;
        }
        final Request request = new Request.Builder()
                .url(url)//请求的url
                .build();
        final Call call = new OkHttpClient().newBuilder().writeTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build().newCall(request);
        call.enqueue(callback);
    }
}
