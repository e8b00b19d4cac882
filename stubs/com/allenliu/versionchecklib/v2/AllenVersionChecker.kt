// Stand-in for versionchecklib's AllenVersionChecker (com.allenliu.versionchecklib.v2), which no
// registry serves: the entry to a version check.
package com.allenliu.versionchecklib.v2

import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder

class AllenVersionChecker private constructor() {
    fun requestVersion() = RequestVersionBuilder()

    companion object {
        private val instance = AllenVersionChecker()

        @JvmStatic
        fun getInstance() = instance
    }
}
