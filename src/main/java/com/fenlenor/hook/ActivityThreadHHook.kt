/*
 * Replaces mCallback on the current ActivityThread's H handler with an HHandlerCallback that wraps
 * the existing callback, so functions passed to hookHandleMessage see the messages H dispatches.
 * hook() must run first, because hookHandleMessage throws until mCallback is set. getWhat looks up
 * H's message code constants by field name.
 */
package com.fenlenor.hook

import android.os.Handler
import android.os.Message
import com.fenlenor.functional.memoize
import com.fenlenor.log.Logger
import com.fenlenor.util.Reflect
import java.util.concurrent.atomic.AtomicBoolean

object ActivityThreadHHook{

    /**
     * Yields 0 when the field is missing or not an Int, and results are cached by memoize.
     */
    val getWhat = {
        whatStr:String ->
        Reflect.forName("android.app.ActivityThread\$H").field(whatStr).value as? Int ?: 0
    }.memoize(15)

    fun hook():ActivityThreadHHook{
        if (isHook.compareAndSet(false, true)) {
            val result = Reflect.forName("android.app.ActivityThread")
                .call("currentActivityThread")
                .field("mH")
                .field("mCallback"){ origin:Any? ->
                    origin as? HHandlerCallback ?: run {
                        mCallback = HHandlerCallback(origin as? Handler.Callback)
                        mCallback
                    }
                }

            if (result.success) {
                Logger.d("ActivityThread.H hook Success!")
            } else {
                Logger.w("ActivityThread.H hook Fail!", result.errorMsg)
            }
        }
        return this
    }

    fun hookHandleMessage(hookMethod: (Message) -> Boolean){
        mCallback?.hookHandleMessage(hookMethod) ?: throw IllegalStateException("must call hook() method first!")
    }

    private var mCallback:HHandlerCallback?=null
    private val isHook= AtomicBoolean(false)
}
