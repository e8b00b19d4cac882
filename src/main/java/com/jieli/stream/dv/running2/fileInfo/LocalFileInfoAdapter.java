/*
 * Lists media files already saved on the phone and keeps that list current from device
 * notifications. Each instance shows either videos or photos, as chosen at construction. It
 * registers for notifications right away, and release unregisters it. A load scans the app's
 * download folder and filters the results by type. A delete notice removes the matching entry, a
 * download notice reloads the video list, and a photo-taken notice shows the new photo at once
 * while its full image downloads. photoMap links each pending cache path back to its record until
 * the download reports back.
 */
package com.jieli.stream.dv.running2.fileInfo;

import android.text.TextUtils;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.DeviceSettingInfo;
import com.jieli.stream.dv.running2.bean.FileInfo;
import com.jieli.stream.dv.running2.util.AppUtils;
import com.jieli.stream.dv.running2.util.ClientManager;
import com.jieli.stream.dv.running2.util.ThumbLoader;
import com.jieli.stream.dv.running2.util.json.JSonManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalFileInfoAdapter extends FileInfoAdapter implements OnNotifyListener, ThumbLoader.OnDownloadListener {

    private final boolean isVideo;
    /**
     * Pending photo downloads, keyed by cache path. onResult removes an entry only when its
     * download succeeds, so entries for failed downloads stay in the map.
     */
    private final Map<String, FileInfo> photoMap = new HashMap<>();

    public LocalFileInfoAdapter(boolean isVideo){
        this.isVideo = isVideo;
        Recorder.registerOnNotifyListener(this);
    }

    @Override
    protected void loadFileInfoList(Callback callback) {
        List<FileInfo> fileInfoList = AppUtils.queryAllLocalFileList(AppUtils.splicingFilePath(Recorder.getAppName(), null, null, null), "Download");
        // A null scan result is reported as an empty list, so the callback still fires and the
        // shown list is cleared.
        if (fileInfoList != null) {
            // type 2 selects videos, type 1 photos
            fileInfoList = AppUtils.selectTypeList(fileInfoList, isVideo ? 2 : 1);
            callback.onResult(fileInfoList);
        } else {
            callback.onResult(new ArrayList<>());
        }
    }

    @Override
    public void onNotify(NotifyInfo info) {
        // A nonzero error type drops the notification whatever its topic. Topics not listed fall
        // through the switch and are ignored.
        if(info.getErrorType() != 0)return;
        switch (info.getTopic()){
            case "FILES_DELETE":
                onFileDelete(info);
                break;
            case "download":
                onFileDownload();
                break;
            case "PHOTO_CTRL":
                onPhotoCtrl(info);
                break;
        }
    }

    private void onFileDelete(NotifyInfo info){
        String path = info.getParams().get("path");
        if(path == null || TextUtils.isEmpty(path)) return;

        FileInfo fileInfo = null;
        // The notified path may match either an entry's local cache path or its device path. Only
        // the first match is removed.
        for(FileInfo info1 : fileInfoList){
            if(path.equals(info1.getCachePath()) || path.equals(info1.getPath())){
                fileInfo = info1;
                break;
            }
        }
        if(fileInfo != null){
            fileInfoList.remove(fileInfo);
            notifyDataSetChanged();
        }
    }

    private void onFileDownload(){
        // Photo lists ignore this notice. A video list reloads from disk through start, which
        // repeats the full background load.
        if(!isVideo)return;
        start();
    }

    private void onPhotoCtrl(NotifyInfo info){
        if(isVideo)return;
        String desc = info.getParams().get("desc");
        if (TextUtils.isEmpty(desc)) return;
        // Backslashes are stripped from the description before it is parsed as JSON into a record.
        FileInfo fileInfo = JSonManager.parseFileInfo(desc.replaceAll("\\\\", ""));
        if(fileInfo != null){
            // The image is saved in the device-specific Download folder under a name from
            // getLocalPhotoName. The record is shown immediately through
            // notifyDataSetChanged(FileInfo), before its file exists.
            String downloadPath = AppUtils.splicingFilePath(Recorder.getAppName(), DeviceSettingInfo.UUID, Recorder.getCameraDir(), "Download");
            String cacheFilePath = downloadPath + File.separator + AppUtils.getLocalPhotoName();
            fileInfo.setCachePath(cacheFilePath);
            photoMap.put(cacheFilePath, fileInfo);
            notifyDataSetChanged(fileInfo);
            // The image is fetched from port 8080 at the connected device's address.
            String url = AppUtils.formatUrl(ClientManager.getClient().getAddress(), 8080, fileInfo.getPath());
            ThumbLoader.getInstance().downloadWebImage(url, cacheFilePath, this);
        }
    }

    @Override
    public void onResult(boolean isSuccess, String desc) {
        if(!isSuccess)return;
        FileInfo fileInfo = photoMap.remove(desc);
        if(fileInfo != null){
            notifyDataSetChanged(fileInfo);
            AppUtils.saveToMediaStore(fileInfo.getCachePath());
        }
    }

    @Override
    public void release() {
        super.release();
        Recorder.unregisterOnNotifyListener(this);
    }
}
