package com.talmedor.anetu.util

import android.content.Context
import android.graphics.Bitmap
import com.talmedor.anetu.share.WechatShare
import com.talmedor.anetu.share.data.WechatShareContent

/**
 * Shares a web page to WeChat through the share module's [WechatShare] (its thumbnail is the app icon).
 */
class WeChatShareUtils private constructor(private val context: Context) {

    /** [scene] 0 sends the page to a chat, 1 to the timeline; [thumb] is not used. */
    fun shareUrl(url: String, title: String, description: String, scene: Int, thumb: Bitmap?) {
        WechatShare(context).shareWebPage(WechatShareContent().also {
            it.url = url
            it.title = title
            it.description = description
            it.sceneTimeline = scene == 1
        })
    }

    companion object {
        fun getInstance(context: Context) = WeChatShareUtils(context)
    }
}
