/*
 * Declares what a video screen offers its controller: the Activity, strings, showing or hiding
 * video UI, local recording, player setup and teardown, shutter sound and dialog closing, plus
 * shared message codes and a delay.
 */
package com.jieli.stream.dv.running2

import android.app.Activity

interface VideoControl {
    fun getActivity(): Activity
    fun getString(resId: Int): String
    fun showVideoUI()
    fun hideVideoUI()
    fun showLocalRecordDialog()
    fun stopLocalRecording()
    fun initPlayer(videoPath: String)
    fun deinitPlayer()
    fun shootSound()
    fun closeDialog()

    companion object{
        const val MSG_TAKE_VIDEO = 0xA00
        const val MSG_TAKE_PHOTO = 0xA01
        const val DELAY_TIME = 100L
    }
}
