// Stand-in for the Getui push SDK's message types (com.igexin.sdk.message), which no registry
// serves: GTIntentService's callbacks name them, nothing reads them.
package com.igexin.sdk.message

open class GTCmdMessage
open class GTNotificationMessage
open class GTTransmitMessage
