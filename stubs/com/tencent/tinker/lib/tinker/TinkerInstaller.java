// Stand-in for Tinker's TinkerInstaller (com.tencent.tinker.lib.tinker), which the registry does not serve here; Bugly installs Tinker
// through it.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;

public class TinkerInstaller {
    private static Tinker tinker;

    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter,
                                 PatchReporter patchReporter, PatchListener listener,
                                 Class<?> resultServiceClass, AbstractPatch upgradePatch) {
        tinker = new Tinker(applicationLike, loadReporter, patchReporter, listener, resultServiceClass, upgradePatch);
        return tinker;
    }
}

