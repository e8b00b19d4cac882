package com.talmedor.anetu.share.data

import java.io.Serializable

/** An order sent to payment (BaseApi.sendPay). */
class OrderToPay {
    /** The answer: the order and the way it is paid. */
    class Res : Serializable {
        var orderId: String? = null
        var payType: String? = null
    }
}
