/*
 * Builds the device URL and local path, hands the download to HttpManager, and turns the OkHttp
 * callbacks into either the saved path or a failure message.
 */
package com.jieli.stream.dv.running2.task;

import androidx.annotation.NonNull;

import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.HttpManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the device description document (dev_desc.txt on the device's HTTP port) into a local
 * file and reports that file's path.
 */
public class DeviceDescription extends Thread {
    private volatile OnResultCallback callback;

    public DeviceDescription() {
        super("DeviceDescription");
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The address comes from the connected client, with dev_desc.txt requested on port 8080.
        String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, "dev_desc.txt");
        final String outPath = AppUtils.splicingFilePath(Recorder.getAppName(), null, null, null) + File.separator + "dev_desc.txt";
        HttpManager.downloadFile(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();
                boolean saved;
                try {
                    // The file counts as saved only for code 200 with a body that bytesToFile
                    // writes; bytes() reads the whole body into memory.
                    saved = response.code() == 200 && body != null && AppUtils.bytesToFile(body.bytes(), outPath);
                } catch (IOException e) {
                    // A read error still closes the response before its message is reported.
                    response.close();
                    if (callback != null) callback.onFailure(e.getMessage());
                    return;
                }
                response.close();
                // With no callback set, the file may still be saved but is not reported.
                if (callback == null) return;
                if (saved) {
                    callback.onResponse(outPath);
                } else {
                    // Covers non-200 codes and failed writes alike: 404 gives "HTTP 404", and a
                    // failed write after 200 gives "HTTP 200".
                    callback.onFailure("HTTP " + response.code());
                }
            }
        });
    }

    public interface OnResultCallback {
        void onFailure(String message);

        void onResponse(String path);
    }
}
