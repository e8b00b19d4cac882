package com.mitavex.ocr.handler

import android.content.Intent

/** Receives the results that an [ActivityResultOwner] passes on; [start] begins the handler's work. */
interface ActivityResultHandler {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    fun start() {}

    companion object {
        private var lastRequestCode = 0x100

        /** A new request code per handler, within the 16 bits that FragmentActivity allows. */
        fun genRequestCode(): Int = ++lastRequestCode and 0xffff
    }
}
