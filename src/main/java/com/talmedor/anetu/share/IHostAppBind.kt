/*
 * Declares one no-argument method, checkAppVersion, for implementers to provide.
 */
package com.talmedor.anetu.share

interface IHostAppBind {

    fun checkAppVersion()
}
