// Stand-in for Tinker's LoadReporter (com.tencent.tinker.lib.reporter), which the registry does not serve here; Bugly reports patch loading
// through it.
package com.tencent.tinker.lib.reporter;

public interface LoadReporter {
}

