// Stand-in for Tinker's DefaultPatchListener (com.tencent.tinker.lib.listener), which the registry does not serve here; Bugly's
// TinkerPatchListener extends it.
package com.tencent.tinker.lib.listener;

import android.content.Context;

public class DefaultPatchListener implements PatchListener {
    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    public int patchCheck(String path, String patchMd5) {
        return 0;
    }
}

