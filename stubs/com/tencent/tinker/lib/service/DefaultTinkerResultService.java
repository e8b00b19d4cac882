// Stand-in for Tinker's DefaultTinkerResultService (com.tencent.tinker.lib.service), which the
// registry does not serve here; Bugly's TinkerResultService extends it. No patch is applied, so no
// result is delivered to it.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Intent;

public class DefaultTinkerResultService extends IntentService {
    public DefaultTinkerResultService() {
        super("DefaultTinkerResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    public void onPatchResult(PatchResult result) {
    }
}
