// Stand-in for Tinker's PatchListener (com.tencent.tinker.lib.listener), which the registry does not serve here; Bugly hands patches to it.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
}

