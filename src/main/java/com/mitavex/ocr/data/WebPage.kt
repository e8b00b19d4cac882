/*
 * Holds a page URL and optional title; a showNaviBar query value in the URL overrides the
 * title-bar flag.
 */
package com.mitavex.ocr.data

import java.io.Serializable

data class WebPage(val url: String, val title: String? = null, private val showTitleBar: Boolean = true) : Serializable {
    fun showNaviBar(): Boolean {
        val naviBar = Regex("([?&])showNaviBar=(\\w+)").find(url)?.let {
            it.groupValues[2]
        }
        return naviBar?.let { "true" == it } ?: showTitleBar
    }
}
