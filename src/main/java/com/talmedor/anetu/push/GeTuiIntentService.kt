/*
 * Receives GeTui push callbacks; only the arrival of a client id does anything. The id is stored
 * in the companion, and pushRegister then sends it with the logged-in user to the backend.
 * pushRegister needs both a client id and a logged-in user; if either is missing it sends nothing.
 */
package com.talmedor.anetu.push

import android.content.Context
import android.util.Log
import com.garrolia.retrofitrxutil.subscribeXBuilder
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.talmedor.anetu.base.App
import com.talmedor.anetu.base.getUser
import com.talmedor.anetu.data.PushRegister

class GeTuiIntentService : GTIntentService(){
    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {

    }

    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {

    }

    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {

    }

    override fun onReceiveServicePid(context: Context, pid: Int) {

    }

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {

    }

    override fun onReceiveClientId(context: Context, clientId: String) {
        // Stored before pushRegister runs, because pushRegister reads this field rather than the
        // parameter.
        GeTuiIntentService.clientId = clientId
        pushRegister(context)
        Log.i("GTIntentService", "onReceiveClientId -> clientId = $clientId")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {

    }

    companion object {
        /**
         * Shared by the whole process, and null until the SDK first reports an id.
         */
        var clientId: String? = null
        fun pushRegister(context: Context) {
            val user = context.getUser()
            if (clientId != null && user.isLogin) {
                // The `!!` cannot fail here because the null check just above passed; the
                // request's result is not read in this method.
                App.getInstance(context).apiUtil.api.pushRegister(PushRegister(user, clientId!!))
                        .subscribeXBuilder(context)
                        .progress { null }
                        .failed { true }
                        .build()
            }
        }
    }
}
