// Stand-in for com.sugar.xlog's XLog, which no registry serves: a logger tagged with its owner's
// class name that writes to android.util.Log while that tag is loggable.
package com.sugar.xlog

import android.util.Log

class XLog(owner: Any) {
    private val ownerTag = owner.javaClass.simpleName.take(23)
    private var loggable = true

    fun updateLoggerable() {
        loggable = Log.isLoggable(ownerTag, Log.INFO)
    }

    fun i(tag: String, msg: String) {
        if (loggable) Log.i(tag, "$ownerTag: $msg")
    }
}
