/*
 * A lazily made singleton that passes a URL to HttpManager.downloadFile, writes the body to
 * outPath and reports the result on the main thread. The loading set, guarded by its own lock,
 * marks each path as in flight from the request until done runs, on failure as well as success.
 */
package com.jieli.stream.dv.running2.util;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads device images into local files. The listener gets the local path as desc.
 */
public class ThumbLoader {
    private static ThumbLoader instance;
    /** Local paths being downloaded, so a file is fetched once at a time. */
    private final Set<String> loading = new HashSet<>();

    public static synchronized ThumbLoader getInstance() {
        if (instance == null) {
            instance = new ThumbLoader();
        }
        return instance;
    }

    public void downloadWebImage(String url, final String outPath, final OnDownloadListener listener) {
        synchronized (loading) {
            // A second request for a path already in flight returns here, and its listener is
            // never called.
            if (!loading.add(outPath)) return;
        }
        HttpManager.downloadFile(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                done(false);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                boolean ok = false;
                try {
                    ResponseBody body = response.body();
                    // Only status 200 counts, and bytes() reads the whole body into memory before
                    // bytesToFile writes it.
                    ok = response.code() == 200 && body != null && AppUtils.bytesToFile(body.bytes(), outPath);
                } finally {
                    response.close();
                    done(ok);
                }
            }

            private void done(boolean result) {
                synchronized (loading) {
                    loading.remove(outPath);
                }
                if (listener != null) {
                    // The callback may run off the main thread, so the result is posted to the
                    // main thread.
                    HandlerUtil.post(() -> listener.onResult(result, outPath));
                }
            }
        });
    }

    public void release() {
        // Locks ThumbLoader.class, the same lock the synchronized getInstance uses, so no new
        // instance can be made midway through.
        synchronized (ThumbLoader.class) {
            synchronized (loading) {
                loading.clear();
            }
            instance = null;
        }
    }

    public interface OnDownloadListener {
        void onResult(boolean isSuccess, String desc);
    }
}
