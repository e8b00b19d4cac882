/*
 * A dated product record; any product with an end date counts as history.
 */
package com.talmedor.anetu.common.data.prod

import java.io.Serializable

interface IProdWithDate: Serializable {
    val prodNum:String

    val startDate:Long?

    val endDate:Long?

    val isWired:Boolean
}

//有结束日期即为历史产品
fun IProdWithDate.isHistoryProd() = endDate != null
