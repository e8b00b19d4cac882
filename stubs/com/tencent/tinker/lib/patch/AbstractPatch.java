// Stand-in for Tinker's AbstractPatch (com.tencent.tinker.lib.patch), which the registry does not serve here; the patch processor's type.
package com.tencent.tinker.lib.patch;

public abstract class AbstractPatch {
}

