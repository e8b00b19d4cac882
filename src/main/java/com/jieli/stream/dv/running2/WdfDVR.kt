/*
 * Implements DvrCompat, overriding all nine of its members including openRTS, so a WdfDVR can be
 * passed wherever that interface is expected.
 */
package com.jieli.stream.dv.running2

import android.content.Intent
import android.os.Handler

class WdfDVR : DvrCompat {
    override fun openRTS() {
        TODO("Not yet implemented")
    }

    override fun closeRTS() {
        TODO("Not yet implemented")
    }

    override fun syncDeviceState() {
        TODO("Not yet implemented")
    }

    override fun unregisterNotifyListener() {
        TODO("Not yet implemented")
    }

    override fun registerNotifyListener() {
        TODO("Not yet implemented")
    }

    override fun isPlaying(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getHandler(): Handler? {
        TODO("Not yet implemented")
    }

    override fun handlerVideoUI() {
        TODO("Not yet implemented")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TODO("Not yet implemented")
    }

}
