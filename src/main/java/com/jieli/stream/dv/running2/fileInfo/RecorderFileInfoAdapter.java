/*
 * Shows the video or photo list for files on the connected device by going through the shared
 * RecorderFileListManager. attach first registers for thumbnail-ready events, and then the base
 * attach starts a load. That load requests the list if none is pending and registers this object
 * for either video or photo results. Both detach and release call the manager's release, which
 * drops every registered listener and the singleton itself.
 */
package com.jieli.stream.dv.running2.fileInfo;

import com.jieli.stream.dv.running2.bean.FileInfo;
import com.jieli.stream.dv.running2.ui.adapter.DeviceMediaThumbAdapter;

public class RecorderFileInfoAdapter extends FileInfoAdapter implements RecorderFileListManager.CacheFileLoadSuccessCallback {

    private final boolean isVideo;

    public RecorderFileInfoAdapter(boolean isVideo){
        this.isVideo = isVideo;
    }

    @Override
    public void attach(DeviceMediaThumbAdapter adapter) {
        // Registered before super.attach, which is what starts the load.
        RecorderFileListManager.getInstance().registerCacheFileLoadSuccessCallback(this);
        super.attach(adapter);
    }

    @Override
    public void detach() {
        super.detach();
        RecorderFileListManager.getInstance().release();
    }

    @Override
    protected void loadFileInfoList(Callback callback) {
        RecorderFileListManager recorderFileListManager = RecorderFileListManager.getInstance();
        recorderFileListManager.loadFileListIfNeed();
        recorderFileListManager.registerCallback(isVideo, callback);
    }

    @Override
    public void onSuccess(FileInfo fileInfo) {
        // A thumbnail is ready: its row is redrawn, or the record is added at the top if it is not
        // yet listed.
        notifyDataSetChanged(fileInfo);
    }

    @Override
    public void release() {
        super.release();
        RecorderFileListManager.getInstance().release();
    }
}
