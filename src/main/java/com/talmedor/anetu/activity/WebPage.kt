package com.talmedor.anetu.activity

import java.io.Serializable

/**
 * Web页描述
 * @param url String
 * @param title String?
 * @param showTitleBar Boolean 是否显示标题栏
 */
data class WebPage(
        val url: String,
        val title: String? = null,
        /**
         * 是否显示标题栏
         */
        private val showTitleBar: Boolean = true
) : Serializable {
    /**
     * 由[url]决定是否显示标题栏, 比方说: `https://web.example?showNaviBar=true`
     */
    fun showNaviBar(): Boolean {
        return Regex("([?&])showNaviBar=(\\w+)").find(url)
                ?.groupValues
                ?.get(2)
                ?.equals("true")
                ?: showTitleBar
    }
}
