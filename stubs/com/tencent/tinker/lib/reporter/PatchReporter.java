// Stand-in for Tinker's PatchReporter (com.tencent.tinker.lib.reporter), which the registry does not serve here; Bugly reports patching through it.
package com.tencent.tinker.lib.reporter;

public interface PatchReporter {
}

