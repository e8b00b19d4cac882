/*
 * Fetches a media list from the connected device over HTTP and hands it back as text through
 * OnResultCallback. requestMediaFiles puts the path into a Bundle and the callback into the
 * message object, then posts the message with a 200 ms delay to this class's own looper thread.
 * handleMessage unpacks both and calls tryToDownload. That method rejects an empty path, or a path
 * whose camera type differs from DeviceSettingInfo.cameraType. Otherwise it builds a URL on port
 * 8080 of the client's address and passes it to HttpManager.downloadFile. Results and errors reach
 * the callback from inside the OkHttp Callback.
 */
package com.jieli.stream.dv.running2.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.Dbug;
import com.jieli.stream.dv.running2.util.HttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DeviceMediaListTask extends HandlerThread implements Handler.Callback {
    private final String tag = getClass().getSimpleName();

    /**
     * Created lazily by getInstance and reset to null by quit, so a later getInstance starts a
     * fresh thread.
     */
    private static DeviceMediaListTask instance = null;
    private Handler mWorkerHandler;

    private static final int MSG_REQUEST_DEVICE_MEDIA_LIST = 1;
    private static final String FILE_PATH = "file_path";

    public static DeviceMediaListTask getInstance() {
        if (instance == null) {
            instance = new DeviceMediaListTask();
        }
        return instance;
    }

    private DeviceMediaListTask() {
        super("DeviceMediaListTask");
        start();
        mWorkerHandler = new Handler(getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (msg.what == MSG_REQUEST_DEVICE_MEDIA_LIST) {

            if (bundle == null) {
                Dbug.e(tag, "Bundle data is null");
                return false;
            }
            // A missing path becomes "", which tryToDownload reports as "path is empty".
            String path = bundle.getString(FILE_PATH, "");
            // The callback may be null; every later use of it is guarded by a null check.
            OnResultCallback callback = (OnResultCallback) msg.obj;
            tryToDownload(path, callback);

        }
        return false;
    }

    @Override
    public boolean quit() {
        if (mWorkerHandler != null) {
            // Passing null removes every pending message. Requests still inside their 200 ms delay
            // never run, and their callbacks are never called.
            mWorkerHandler.removeCallbacksAndMessages(null);
        }
        mWorkerHandler = null;
        instance = null;
        return super.quit();
    }

    /**
     * デバイスメディアリストの取得
     */
    public void requestMediaFiles(String filePath, OnResultCallback callback) {
        if (mWorkerHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_REQUEST_DEVICE_MEDIA_LIST;
            msg.obj = callback;
            Bundle bundle = new Bundle();
            bundle.putString(FILE_PATH, filePath);
            msg.setData(bundle);
            mWorkerHandler.sendMessageDelayed(msg, 200);
        } else {
            // After quit the request is only logged, and the callback receives nothing.
            Dbug.e(tag, "requestMediaFiles: mWorkerHandler is null");
        }
    }

    private void tryToDownload(String filePath, OnResultCallback callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                callback.onFailure("path is empty");
            }
            return;
        }

        // A path for a camera other than the one currently set in DeviceSettingInfo fails here,
        // before any network request is made.
        int camType = AppUtils.getCameraType(filePath);
        if (camType != DeviceSettingInfo.cameraType) {
            if (callback != null) {
                callback.onFailure("Camera type does not correspond: " + DeviceSettingInfo.cameraType + "!=" + camType + ", " + filePath);
            }
            return;
        }

        String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, filePath);
        HttpManager.downloadFile(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        String result;
                        try {
                            // The whole body is read into memory and decoded with the platform
                            // default charset.
                            result = new String(body.bytes());
                        } catch (IOException e) {
                            // The response is closed here because the early return skips the close
                            // at the end of onResponse.
                            response.close();
                            if (callback != null) {
                                callback.onFailure(e.getMessage());
                            }
                            return;
                        }
                        // A 200 reply with an empty body counts as a failure, reported as "Fail to
                        // download:200".
                        if (TextUtils.isEmpty(result)) {
                            if (callback != null) {
                                callback.onFailure("Fail to download:" + response.code());
                            }
                        } else {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    }
                } else {
                    // Every status other than 200 is reported with this same message, whatever the
                    // actual code was.
                    if (callback != null) {
                        callback.onFailure("Media list is empty");
                    }
                }
                response.close();
            }
        });
    }


    /**
     * Receives either the downloaded list as text or a message describing why the request failed.
     */
    public interface OnResultCallback {
        void onSuccess(String mediaList);

        void onFailure(String msg);
    }
}
