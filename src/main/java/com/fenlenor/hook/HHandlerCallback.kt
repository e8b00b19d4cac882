/*
 * Handler.Callback that asks the wrapped callback first and then each added hook in the order they
 * were added.
 */
package com.fenlenor.hook

import android.os.Handler
import android.os.Message

internal class HHandlerCallback(private val callback:Handler.Callback?):Handler.Callback{

    /**
     * Without a wrapped callback this returns false, so H's own handleMessage still runs.
     */
    private var handleMsg:(Message) -> Boolean = { msg: Message -> callback?.handleMessage(msg) ?: false }

    override fun handleMessage(msg: Message): Boolean {
        return handleMsg(msg)
    }

    fun hookHandleMessage(hookMethod: (Message) -> Boolean) {
        val oldMethod = handleMsg
        // A hook runs only if every earlier handler returned false. With hooks A then B, B is
        // skipped once A returns true.
        handleMsg = { msg: Message ->
            oldMethod(msg) || hookMethod(msg)
        }
    }
}
