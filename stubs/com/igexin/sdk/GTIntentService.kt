// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk), which no registry serves.
// A plain stand-in: no push connection is made, so none of these callbacks is ever called.
package com.igexin.sdk

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

@Suppress("DEPRECATION")
abstract class GTIntentService : IntentService("GTIntentService") {
    override fun onHandleIntent(intent: Intent?) {}

    abstract fun onReceiveServicePid(context: Context, pid: Int)
    abstract fun onReceiveClientId(context: Context, clientId: String)
    abstract fun onReceiveMessageData(context: Context, msg: GTTransmitMessage)
    abstract fun onReceiveOnlineState(context: Context, online: Boolean)
    abstract fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage)
    abstract fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage)
    abstract fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage)
}
