// Stand-in for Tinker's DefaultLoadReporter (com.tencent.tinker.lib.reporter), which the registry does not serve here; Bugly's TinkerLoadReporter
// extends it. No patch is loaded, so nothing reports through it.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import java.io.File;

public class DefaultLoadReporter implements LoadReporter {
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
    }

    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
    }

    public void onLoadException(Throwable e, int errorCode) {
    }

    public void onLoadFileMd5Mismatch(File file, int fileType) {
    }

    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
    }

    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
    }

    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
    }

    public void onLoadInterpret(int type, Throwable e) {
    }

    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectoryFile, String currentPatchName) {
    }
}

