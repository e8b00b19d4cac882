/*
 * Forces OkHttp to answer from its cache while a flag is set. The flag comes from NetUtil's
 * network state at construction, is recomputed on each connectivity broadcast, and is read by
 * intercept on every call.
 */
package com.garrolia.xmock.cache;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.talmedor.sugar.checknetlibrary.NetBroadcastReceiver;
import com.talmedor.sugar.checknetlibrary.NetEvevt;
import com.talmedor.sugar.checknetlibrary.NetUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    public boolean USE_CACHE = false;

    public CacheInterceptor(Context context){
        updateUseCache(NetUtil.getNetWorkState(context));
        context.registerReceiver(new NetBroadcastReceiver(new NetEvevt() {
            @Override
            public void onNetChange(int netMobile) {
                updateUseCache(netMobile);
            }
        }), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    private void updateUseCache(int netMobile){
        // Only state -1 turns on cache-only mode; any other value turns it off.
        USE_CACHE = (netMobile == -1);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (USE_CACHE)
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        return chain.proceed(request);
    }
}
