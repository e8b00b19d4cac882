// Stand-in for Tinker's ApplicationLike (com.tencent.tinker.entry), which the registry does not serve here; Bugly's TinkerManager installs
// through it. It loads no patch.
package com.tencent.tinker.entry;

import android.app.Application;

public abstract class ApplicationLike {
    public abstract Application getApplication();
}

