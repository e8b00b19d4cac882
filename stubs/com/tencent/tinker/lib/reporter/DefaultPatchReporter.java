// Stand-in for Tinker's DefaultPatchReporter (com.tencent.tinker.lib.reporter), which the registry does not serve here; Bugly's
// TinkerPatchReporter extends it. No patch is applied, so nothing reports through it.
package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

public class DefaultPatchReporter implements PatchReporter {
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    public void onPatchServiceStart(Intent intent) {
    }

    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
    }

    public void onPatchException(File patchFile, Throwable e) {
    }

    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
    }

    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
    }

    public void onPatchResult(File patchFile, boolean success, long cost) {
    }

    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
    }

    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
    }
}

