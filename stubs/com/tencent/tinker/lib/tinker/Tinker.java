// Stand-in for Tinker's Tinker (com.tencent.tinker.lib.tinker), which the registry does not serve here; it holds what
// TinkerInstaller.install was given.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;

/**
 * Has none of Tinker's own calls such as with() or isTinkerLoaded(); it only holds the install
 * arguments.
 */
public class Tinker {
    final ApplicationLike applicationLike;
    final LoadReporter loadReporter;
    final PatchReporter patchReporter;
    final PatchListener listener;
    final Class<?> resultServiceClass;
    final AbstractPatch upgradePatch;

    Tinker(ApplicationLike applicationLike, LoadReporter loadReporter, PatchReporter patchReporter,
           PatchListener listener, Class<?> resultServiceClass, AbstractPatch upgradePatch) {
        this.applicationLike = applicationLike;
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.listener = listener;
        this.resultServiceClass = resultServiceClass;
        this.upgradePatch = upgradePatch;
    }
}

