// Stand-in for Huawei AGConnect crash reporting (com.huawei.agconnect.crash), which no registry
// serves. A plain stand-in: a recorded exception goes to the log, no report is sent.
package com.huawei.agconnect.crash

import android.util.Log

class AGConnectCrash private constructor() {
    fun recordException(throwable: Throwable) {
        Log.w("AGConnectCrash", "recorded exception", throwable)
    }

    companion object {
        private val instance = AGConnectCrash()

        @JvmStatic
        fun getInstance() = instance
    }
}
