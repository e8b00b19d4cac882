package com.talmedor.anetu.customer.activity

/**订单变化通知*/
data class RefreshDevice(val orderChanged: Boolean = false)
