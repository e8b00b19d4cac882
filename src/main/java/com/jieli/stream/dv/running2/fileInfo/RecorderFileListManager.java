/*
 * A singleton that fetches the media file list from the connected camera, splits it into videos
 * and photos, and fetches thumbnails for entries that lack a cached file. getInstance creates the
 * instance and, on first use after creation or release, registers it for device notifications and
 * connection changes. loadFileListIfNeed sends one list request at a time. The device answers with
 * a list notification whose path DeviceMediaListTask downloads and JSonManager parses; registered
 * callbacks then receive the video and photo lists, and thumbnail fetching begins. Photo
 * thumbnails download as images, while video covers are asked of the device in batches of up to
 * five and tracked in mThumbPathSet until each arrives. Disconnects and list failures send empty
 * lists.
 */
package com.jieli.stream.dv.running2.fileInfo;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.bean.FileInfo;
import com.jieli.stream.dv.running2.interfaces.OnThumbResultCallback;
import com.jieli.stream.dv.running2.task.DeviceMediaListTask;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.Dbug;
import com.jieli.stream.dv.running2.util.DeviceThumbHelper;
import com.jieli.stream.dv.running2.util.ThumbLoader;
import com.jieli.stream.dv.running2.util.json.JSonManager;
import com.jieli.stream.dv.running2.util.json.listener.OnCompletedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecorderFileListManager
        implements OnNotifyListener, ThumbLoader.OnDownloadListener, OnThumbResultCallback,
        Recorder.OnDeviceConnectStateChangedListener {

    /**
     * Set while a list request is outstanding. It is cleared when the list notification arrives,
     * when the request is not sent, on disconnect or on release.
     */
    private final AtomicBoolean isLoadingFileList = new AtomicBoolean(false);
    private final ArrayList<Callback> mPictureCallbacks = new ArrayList<>();
    private final ArrayList<Callback> mVideoCallbacks = new ArrayList<>();
    private final ArrayList<CacheFileLoadSuccessCallback> mCacheFileLoadCallbacks = new ArrayList<>();
    /**
     * Device paths in the cover batch now in flight. While it is non-empty,
     * requestDeviceMediaThumb starts no new batch.
     */
    private final HashSet<String> mThumbPathSet = new HashSet<>();

    /**
     * Marks whether this instance is registered with Recorder. getInstance sets it and release
     * clears it, so registration happens once per instance.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    private static volatile RecorderFileListManager mInstance;
    /**
     * One shared empty list, handed to callbacks whenever there is nothing to show.
     */
    private static final List<FileInfo> emptyList = new ArrayList<>(0);
    private static final DeviceThumbHelper mThumbHelper = DeviceThumbHelper.getInstance();
    /**
     * Used for cover requests, whose send result is ignored.
     */
    private static final SendResponse emptySendResponse = new SendResponse() {
        @Override
        public void onResponse(Integer integer) {
            // DO NOTHING
        }
    };

    public static RecorderFileListManager getInstance(){
        if(mInstance == null){
            synchronized (RecorderFileListManager.class){
                if(mInstance == null){
                    mInstance = new RecorderFileListManager();
                }
            }
        }
        // This runs on every call, but only the first call after creation wins the compareAndSet
        // and registers.
        if(mInstance.isInit.compareAndSet(false, true)){
            Recorder.registerOnNotifyListener(mInstance);
            Recorder.registerOnDeviceConnectStateChangedListener(mInstance);
        }
        return mInstance;
    }

    private RecorderFileListManager(){
    }

    private void invokeCacheFileCallback(FileInfo info){
        for(CacheFileLoadSuccessCallback callback : mCacheFileLoadCallbacks){
            callback.onSuccess(info);
        }
    }

    private void invokeCallback(boolean isVideo, List<FileInfo> fileInfoList){
        ArrayList<Callback> callbacks = isVideo ? mVideoCallbacks : mPictureCallbacks;
        for(Callback callback : callbacks){
            callback.onResult(fileInfoList);
        }
    }

    private void invokeCallbackWithEmptyList(){
        invokeCallback(true, emptyList);
        invokeCallback(false, emptyList);
    }

    public void loadFileListIfNeed(){
        // compareAndSet lets only one of several concurrent callers actually send a request.
        if(isLoadingFileList.compareAndSet(false, true)){
            ClientManager.getClient().tryToRequestMediaFiles(DeviceSettingInfo.cameraType, new SendResponse() {
                @Override
                public void onResponse(Integer integer) {
                    // 1 means sent. An unsent request gets no list notification, so the next
                    // call asks again.
                    if (integer != 1) isLoadingFileList.set(false);
                }
            });
        }
    }

    @Override
    public void onChanged(boolean b) {
        // Only a disconnect (b false) is handled here. Connecting does nothing.
        if(!b){
            // A list asked for before the disconnect never arrives, so the next load asks again.
            isLoadingFileList.set(false);
            invokeCallbackWithEmptyList();
            // Thumbnail bookkeeping is reset on the background runner, not on the calling thread.
            Recorder.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    mThumbPathSet.clear();
                    mThumbHelper.stopRequestThumb();
                }
            });
        }
    }

    @Override
    public void onFailure(int i, String s) {
        Recorder.runOnBackground(new Runnable() {
            @Override
            public void run() {
                mThumbPathSet.clear();
                mThumbHelper.stopRequestThumb();
                requestDeviceMediaThumb();
            }
        });
    }

    private void onFileDelete(NotifyInfo notifyInfo){
        ArrayMap<String, String> params = notifyInfo.getParams();
        // Only device files that JSonManager knows are removed; local files are skipped.
        // Afterwards only the callbacks for the deleted file's type are refreshed.
        if(params == null)return;
        String path = params.get("path");
        if(path == null || TextUtils.isEmpty(path)) return;
        FileInfo fileInfo = JSonManager.getInstance().findFileInfo(path);
        if(fileInfo == null)return;
        if(fileInfo.isLocalFile())return;
        List<FileInfo> fileInfoList = JSonManager.getInstance().getInfoList();
        fileInfoList.remove(fileInfo);
        JSonManager.convertJson(fileInfoList);
        if (fileInfo.isVideo()) {
            invokeCallback(true, JSonManager.getInstance().getVideoInfoList());
        } else {
            invokeCallback(false, JSonManager.getInstance().getPictureInfoList());
        }
    }

    private void onFileListNotify(NotifyInfo notifyInfo) {
        // Cleared before any check, so every outcome below, errors included, allows a new request.
        isLoadingFileList.set(false);
        if (notifyInfo.getErrorType() != 0) {
            invokeCallbackWithEmptyList();
            return;
        }
        ArrayMap<String, String> params = notifyInfo.getParams();
        if (params == null) {
            invokeCallbackWithEmptyList();
            return;
        }
        if ("0".equals(params.get("type"))) {
            //none file
            invokeCallbackWithEmptyList();
            return;
        }
        String filePath = params.get("path");
        // The notification carries only a path. The list itself is fetched from that path, and an
        // empty or failed fetch shows empty lists.
        DeviceMediaListTask.getInstance().requestMediaFiles(filePath, new DeviceMediaListTask.OnResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    invokeCallbackWithEmptyList();
                } else {
                    tryToParseData(result);
                }
            }

            @Override
            public void onFailure(String message) {
                invokeCallbackWithEmptyList();
            }
        });
    }

    @Override
    public void onFinish() {
        Recorder.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // A result of 0 means no video still lacks a cover, so the helper is stopped. A
                // result of -1 (a batch still pending) or a positive count leaves it running.
                if(requestDeviceMediaThumb() == 0){
                    mThumbPathSet.clear();
                    mThumbHelper.stopRequestThumb();
                }
            }
        });
    }

    private void onMultiVideoCover(NotifyInfo notifyInfo){
        if (notifyInfo.getErrorType() != 0) {
            Recorder.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    // Every entry in the current batch is dropped, not only the missing file. Both
                    // views are then refreshed. For any error, the batch is discarded afterwards
                    // and the next one is requested.
                    if (notifyInfo.getErrorType() == 11) {
                        //this file isn't exist.
                        List<FileInfo> fileInfoList = new ArrayList<>(JSonManager.getInstance().getInfoList());
                        Iterator<FileInfo> iterator = fileInfoList.iterator();
                        FileInfo fileInfo;
                        while (iterator.hasNext()) {
                            fileInfo = iterator.next();
                            if (mThumbPathSet.contains(fileInfo.getPath())) {
                                iterator.remove();
                            }
                        }
                        // The filtered copy goes back through JSON and is parsed again, so
                        // JSonManager's video and photo lists reflect the removal.
                        String json = JSonManager.convertJson(fileInfoList);
                        JSonManager.getInstance().parseJSonData(json, null);
                        invokeCallback(true, JSonManager.getInstance().getVideoInfoList());
                        invokeCallback(false, JSonManager.getInstance().getPictureInfoList());
                    }
                    mThumbPathSet.clear();
                    mThumbHelper.stopRequestThumb();
                    requestDeviceMediaThumb();
                }
            });
        } else {
            ArrayMap<String, String> params = notifyInfo.getParams();
            if (params == null) return;
            String status = params.get("status");
            // On success with status "0", cover fetching starts, with this object as the result
            // callback.
            if ("0".equals(status)) {
                mThumbHelper.requestVideoCoverThumb(this);
            }
        }
    }

    @Override
    public void onNotify(NotifyInfo notifyInfo) {
        if(notifyInfo == null) return;
        switch (notifyInfo.getTopic()){
            case "FORWARD_MEDIA_FILES_LIST":
            case "BEHIND_MEDIA_FILES_LIST":
                onFileListNotify(notifyInfo);
                break;
            case "FILES_DELETE":
                onFileDelete(notifyInfo);
                break;
            case "MULTI_COVER_FIGURE":
                onMultiVideoCover(notifyInfo);
                break;
            case "VIDEO_FINISH":
                onVideoFinish(notifyInfo);
                break;
        }
    }

    @Override
    public void onResult(boolean isSuccess, String desc) {
        if(isSuccess){
            List<FileInfo> fileInfoList = JSonManager.getInstance().getInfoList();
            FileInfo info = null;
            for(FileInfo fileInfo : fileInfoList){
                if(desc.equals(fileInfo.getCachePath())){
                    info = fileInfo;
                    break;
                }
            }
            if(info != null){
                invokeCacheFileCallback(info);
            }
        }
    }

    @Override
    public void onPrepare() {
        //DO NOTHING
    }

    @Override
    public void onSuccess(FileInfo fileInfo, byte[] bytes) {
        invokeCacheFileCallback(fileInfo);
        mThumbPathSet.remove(fileInfo.getPath());
        if(mThumbPathSet.isEmpty()){
            onFinish();
        }
    }

    private void onVideoFinish(NotifyInfo notifyInfo){
        if(notifyInfo.getErrorType() != 0)return;
        ArrayMap<String, String> params = notifyInfo.getParams();
        if(params == null)return;
        String desc = params.get("desc");
        if(TextUtils.isEmpty(desc))return;
        FileInfo fileInfo = JSonManager.parseFileInfo(desc.replaceAll("\\\\", ""));
        // The video is added only when its camera matches the one being shown. For example, a file
        // with camera type "1" maps to 2, so it is added only while DeviceSettingInfo.cameraType
        // is 2. Only the video callbacks are refreshed, and then covers are requested.
        if(fileInfo != null){
            // file camera type "1" maps to device camera type 2, anything else to 1
            int cameraType = "1".equals(fileInfo.getCameraType())
                    ? 2
                    : 1;
            if(cameraType == DeviceSettingInfo.cameraType){
                JSonManager.getInstance().addNewFileInfo(fileInfo);
                invokeCallback(true, JSonManager.getInstance().getVideoInfoList());
                requestDeviceMediaThumb();
            }
        }
    }

    public void registerCacheFileLoadSuccessCallback(CacheFileLoadSuccessCallback cacheFileLoadCallback){
        // Duplicates are ignored, so registering again on every load adds nothing.
        if(!mCacheFileLoadCallbacks.contains(cacheFileLoadCallback)){
            mCacheFileLoadCallbacks.add(cacheFileLoadCallback);
        }
    }

    public void registerCallback(boolean isVideo, Callback callback){
        ArrayList<Callback> callbacks = isVideo ? mVideoCallbacks : mPictureCallbacks;
        // Duplicates are ignored, so calling this again from each loadFileInfoList adds no second
        // entry.
        if(!callbacks.contains(callback)){
            callbacks.add(callback);
        }
    }

    public void release(){
        // Only the first call after init does any work. It nulls the singleton, so the next
        // getInstance builds a fresh, unregistered instance and registers it again.
        if(isInit.compareAndSet(true, false)){
            Recorder.unregisterOnNotifyListener(this);
            Recorder.unregisterOnDeviceConnectStateChangedListener(this);
            mVideoCallbacks.clear();
            mPictureCallbacks.clear();
            mCacheFileLoadCallbacks.clear();
            mThumbPathSet.clear();
            mThumbHelper.destroy();
            isLoadingFileList.set(false);
            mInstance = null;
        }
    }

    /**
     * Returns -1 while a batch is pending, 0 when no video needs a cover, and otherwise the batch
     * size. Entries that already have a cache file are skipped. Each photo starts its own image
     * download, while videos are collected until there are five, at which point the scan stops.
     * Photos after the fifth missing video therefore wait for a later pass. For example, with
     * eight videos lacking covers, this returns 5, and once those five arrive the next call
     * returns 3.
     */
    private int requestDeviceMediaThumb(){
        if(!mThumbPathSet.isEmpty()){
            Dbug.p("has thumb request " + mThumbPathSet.size());
            return -1;
        }
        List<FileInfo> fileInfoList = new ArrayList<>(JSonManager.getInstance().getInfoList());
        String url;
        List<String> newDate = new ArrayList<>();
        for(FileInfo fileInfo : fileInfoList){
            if(AppUtils.checkFileExist(fileInfo.getCachePath())) continue;
            if(!fileInfo.isVideo()){
                url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, fileInfo.getPath());
                ThumbLoader.getInstance().downloadWebImage(url, fileInfo.getCachePath(), this);
            } else {
                newDate.add(fileInfo.getPath());
                if(newDate.size() == 5){
                    break;
                }
            }
        }
        if(newDate.isEmpty()){
            return 0;
        }
        mThumbPathSet.addAll(newDate);
        ClientManager.getClient().tryToRequestVideoCover(newDate, emptySendResponse);
        return newDate.size();
    }

    private void tryToParseData(String result) {
        JSonManager.getInstance().parseJSonData(result, new OnCompletedListener<Boolean>() {
            @Override
            public void onCompleted(Boolean isSuccess) {
                // A successful parse sends both lists and starts thumbnail fetching. A failed
                // parse shows empty lists.
                if (isSuccess) {
                    invokeCallback(true, JSonManager.getInstance().getVideoInfoList());
                    invokeCallback(false, JSonManager.getInstance().getPictureInfoList());
                    requestDeviceMediaThumb();
                } else {
                    invokeCallbackWithEmptyList();
                }
            }
        });
    }

    public void unregisterCacheFileLoadSuccessCallback(CacheFileLoadSuccessCallback cacheFileLoadCallback){
        mCacheFileLoadCallbacks.remove(cacheFileLoadCallback);
    }

    /**
     * Removes the callback from both lists, whichever type it was registered for.
     */
    public void unregisterCallback(Callback callback){
        mVideoCallbacks.remove(callback);
        mPictureCallbacks.remove(callback);
    }

    public interface CacheFileLoadSuccessCallback {
        void onSuccess(FileInfo fileInfo);
    }
}
