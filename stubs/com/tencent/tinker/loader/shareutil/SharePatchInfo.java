// Stand-in for Tinker's SharePatchInfo (com.tencent.tinker.loader.shareutil), which the registry does not serve here; a patch's version
// information, as Bugly's patch reporter receives it.
package com.tencent.tinker.loader.shareutil;

public class SharePatchInfo {
    public String oldVersion;
    public String newVersion;
}

