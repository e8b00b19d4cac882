/*
 * Shares a web page to WeChat. It builds a page object from the content's url and wraps it in a
 * message with the title, the description and the launcher icon as thumbnail. It then sends that
 * message as a request to a chat or to the timeline.
 */
package com.talmedor.anetu.share

import android.content.Context
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.talmedor.anetu.share.data.WechatShareContent

class WechatShare(private val context: Context) {

    fun shareWebPage(content: WechatShareContent) {
        val api = context.getWXApi() ?: return
        val webPage = WXWebpageObject()
        webPage.webpageUrl = content.url
        val msg = WXMediaMessage(webPage)
        msg.title = content.title
        msg.description = content.description
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_round_anetu_share))
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // sceneTimeline true posts to the timeline, false to a chat session.
        req.scene = if (content.sceneTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }
}
