/*
 * Runs the WeChat login round trip: a sticky LoginType event triggers an authorization request,
 * and the result is posted back as MsgWxLoginResponse. On resume, a pending request is consumed
 * and sent with a fresh random state kept in the companion; with none pending, a null code is
 * posted and the activity finishes. Intents from WeChat go through handleIntent to onResp, which
 * passes the code on only when the result is OK and the state matches the one sent.
 */
package com.talmedor.anetu.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garrolia.xintent.setStatusBar
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.talmedor.anetu.share.data.LoginType
import com.talmedor.anetu.share.data.MsgWxLoginResponse
import com.talmedor.anetu.share.getWXApi
import org.greenrobot.eventbus.EventBus
import java.security.SecureRandom

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private val wxapi by lazy {
        getWXApi()
    }

    companion object {
        /**
         * Kept in the companion so it outlives this activity instance between sending the request
         * and getting the reply; onResp clears it on first use.
         */
        private var pendingState: String? = null

        private fun newState(): String {
            val bytes = ByteArray(16)
            SecureRandom().nextBytes(bytes)
            // Sixteen random bytes become 32 lowercase hex characters.
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBar(false)
        super.onCreate(savedInstanceState)
        // When handleIntent reports the intent as handled, the activity closes.
        if (wxapi.handleIntent(intent, this)) finish()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().removeStickyEvent(LoginType::class.java)?.also {
            SendAuth.Req().run {
                scope = "snsapi_userinfo"
                state = newState().also { pendingState = it }
                wxapi.sendReq(this)
            }
        } ?: run {
            sendBack()
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (wxapi.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
        //微信发送请求到第三方应用时，会回调到该方法
    }

    override fun onResp(res: BaseResp) {
        //发送到微信请求的响应结果; type 1 is the login (SendAuth) response
        if (res.type == 1) {
            with(res as SendAuth.Resp) {
                val expectedState = pendingState
                pendingState = null
                // A missing or mismatched state yields a null code, the same result as a failed or
                // cancelled login.
                val stateMatches = expectedState != null && res.state == expectedState
                sendBack(if (res.errCode == BaseResp.ErrCode.ERR_OK && stateMatches) res.code else null)
            }
        }
    }

    private fun sendBack(code: String? = null) {
        EventBus.getDefault().post(MsgWxLoginResponse(code))
    }
}
