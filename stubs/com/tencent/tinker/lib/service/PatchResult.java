// Stand-in for Tinker's PatchResult (com.tencent.tinker.lib.service), which the registry does not
// serve here; Bugly's TinkerPatchResultListener hands it over.
package com.tencent.tinker.lib.service;

public class PatchResult {
    public boolean isSuccess;
}
