/*
 * Holds a list of file records and pushes it into an attached thumbnail adapter, while subclasses
 * decide how the list is loaded. attach stores the adapter, shows whatever is already held, and
 * then calls start. start runs loadFileInfoList on Recorder's background runner, passing this
 * object as the Callback. onResult posts the replacement through HandlerUtil, so the list is
 * swapped and the adapter refreshed inside the posted runnable rather than on the loading thread.
 */
package com.jieli.stream.dv.running2.fileInfo;

import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.FileInfo;
import com.jieli.stream.dv.running2.ui.adapter.DeviceMediaThumbAdapter;
import com.jieli.stream.dv.running2.util.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class FileInfoAdapter implements Callback {
    /**
     * Shared with subclasses, which edit it directly and then call one of the notify methods.
     */
    protected final ArrayList<FileInfo> fileInfoList = new ArrayList<>();
    private DeviceMediaThumbAdapter mAdapter;

    protected abstract void loadFileInfoList(Callback callback);

    public void attach(DeviceMediaThumbAdapter adapter){
        mAdapter = adapter;
        notifyDataSetChanged();
        start();
    }

    public void detach(){
        mAdapter = null;
    }

    /**
     * Does nothing while detached. Otherwise it hands the whole list to the adapter through
     * addData and redraws every item.
     */
    protected void notifyDataSetChanged(){
        if(mAdapter != null){
            mAdapter.addData(fileInfoList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A record not found by indexOf (equality as FileInfo defines it) is put at index 0 and the
     * whole list is resent. A known record redraws only its own row. While detached the list is
     * left untouched, so the record is not added.
     */
    protected void notifyDataSetChanged(FileInfo fileInfo){
        if(mAdapter != null){
            int index = fileInfoList.indexOf(fileInfo);
            if(index == -1){
                fileInfoList.add(0, fileInfo);
                notifyDataSetChanged();
            }else {
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onResult(List<FileInfo> data) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                fileInfoList.clear();
                fileInfoList.addAll(data);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Only empties the list. The adapter stays attached until detach is called.
     */
    public void release() {
        fileInfoList.clear();
    }

    public void start() {
        Recorder.runOnBackground(new Runnable() {
            @Override
            public void run() {
                loadFileInfoList(FileInfoAdapter.this);
            }
        });
    }
}
