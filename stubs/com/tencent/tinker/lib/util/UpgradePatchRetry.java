// Stand-in for Tinker's UpgradePatchRetry (com.tencent.tinker.lib.util), which the registry does not serve here; it keeps whether a failed
// patch may be retried.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class UpgradePatchRetry {
    private static UpgradePatchRetry instance;
    private boolean retryEnable = true;

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (instance == null) instance = new UpgradePatchRetry();
        return instance;
    }

    public void setRetryEnable(boolean enable) {
        retryEnable = enable;
    }
}

