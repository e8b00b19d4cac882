/*
 * Carries a finished list of file records back to whoever asked for the load.
 */
package com.jieli.stream.dv.running2.fileInfo;

import com.jieli.stream.dv.running2.bean.FileInfo;

import java.util.List;

interface Callback {
    void onResult(List<FileInfo> fileInfoList);
}
