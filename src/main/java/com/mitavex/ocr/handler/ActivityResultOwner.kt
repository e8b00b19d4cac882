/*
 * Dispatches activity and permission results to every registered handler. The handlers sit in one
 * companion list that all implementers share, so registration is not tied to a single activity
 * instance.
 */
package com.mitavex.ocr.handler

import android.content.Intent

interface ActivityResultOwner {


    // Over a copy: a handler unregisters itself when its result comes.
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityResultHandlers.toList().forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun handleRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        activityResultHandlers.toList().forEach {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun register(handler: ActivityResultHandler) {
        // Registering the same handler twice is a no-op, so each result reaches it only once.
        if (!activityResultHandlers.contains(handler)) {
            activityResultHandlers.add(handler)
        }
    }

    fun unregister(handler: ActivityResultHandler) {
        // Removing a handler that is not registered does nothing.
        activityResultHandlers.remove(handler)
    }


    companion object {
        private val activityResultHandlers = mutableListOf<ActivityResultHandler>()
    }
}
