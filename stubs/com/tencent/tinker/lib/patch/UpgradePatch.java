// Stand-in for Tinker's UpgradePatch (com.tencent.tinker.lib.patch), which the registry does not serve here; Bugly installs it as the
// patch processor; the stand-in applies no patch.
package com.tencent.tinker.lib.patch;

public class UpgradePatch extends AbstractPatch {
}

