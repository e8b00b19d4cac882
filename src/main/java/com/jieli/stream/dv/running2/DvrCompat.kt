/*
 * Declares what a DVR implementation must provide: RTS open and close, device state sync, notify
 * listener registration, playback state, a Handler and activity results.
 */
package com.jieli.stream.dv.running2

import android.content.Intent
import android.os.Handler

interface DvrCompat {
    fun closeRTS()
    fun syncDeviceState()
    fun unregisterNotifyListener()
    fun registerNotifyListener()
    fun isPlaying(): Boolean
    fun getHandler(): Handler?
    fun handlerVideoUI()
    fun openRTS()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
