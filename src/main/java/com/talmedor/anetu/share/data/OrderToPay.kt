package com.talmedor.anetu.share.data

import com.tencent.mm.opensdk.modelpay.PayReq
import java.io.Serializable

/** An order sent to payment (BaseApi.sendPay). */
class OrderToPay {
    /** The answer: the order, the way it is paid and WeChat's payment request for it. */
    class Res : Serializable {
        var orderId: String? = null
        var payType: String? = null
        var appId: String? = null
        var partnerId: String? = null
        var prepayId: String? = null
        var nonceStr: String? = null
        var timeStamp: String? = null
        var packageValue: String? = null
        var sign: String? = null

        fun toPayReq() = PayReq().also {
            it.appId = appId
            it.partnerId = partnerId
            it.prepayId = prepayId
            it.nonceStr = nonceStr
            it.timeStamp = timeStamp
            it.packageValue = packageValue
            it.sign = sign
        }
    }
}
