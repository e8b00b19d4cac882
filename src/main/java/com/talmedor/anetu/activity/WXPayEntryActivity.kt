/*
 * Relays a WeChat Pay request and its result between the app and the WeChat SDK. On resume it
 * takes a pending PayReq posted as a sticky EventBus event and sends it. When WeChat reports back,
 * handleIntent routes the reply to onResp, which passes the parsed error code to
 * PayUtil.sendResponse.
 */
package com.talmedor.anetu.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garrolia.xintent.setStatusBar
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.talmedor.anetu.share.getWXApi
import com.talmedor.anetu.share.util.PayResult
import com.talmedor.anetu.share.util.PayUtil
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private val wxapi by lazy { getWXApi() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(false)

        // Finishes at once when the SDK recognises the intent as a WeChat callback; otherwise the
        // activity stays open so onResume can send the request.
        wxapi.handleIntent(intent, this)
                .takeIf { it }?.apply { finish() }
    }

    override fun onResume() {
        super.onResume()
        // removeStickyEvent both returns and clears the pending request, so it is sent once; with
        // nothing pending the activity just finishes.
        EventBus.getDefault()
                .removeStickyEvent(PayReq::class.java)
                ?.apply { wxapi.sendReq(this) }
                ?: finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        wxapi.handleIntent(intent, this)
                .takeIf { it }
                ?.apply { finish() }
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(response: BaseResp) {
        if (response.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayUtil.sendResponse(this, PayResult.parse(response.errCode))
        }
    }
}
