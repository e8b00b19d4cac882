/*
 * Gson maps JSON status strings to four states, which answer whether a payment countdown shows,
 * all is complete, or data was sent back.
 */
package com.talmedor.anetu.adapter

import com.google.gson.annotations.SerializedName

enum class DueServiceStatus {

  /**
   * Gson reads both "wait_pay" and "paying" as WAIT_PAY, but writes "wait_pay".
   */
  @SerializedName(value = "wait_pay", alternate = ["paying"])
  WAIT_PAY, //待完成支付

  @SerializedName("wait_postpone")
  WAIT_POSTPONE, //等待完成推迟

  @SerializedName("already_back")
  ALREADY_BACK, //已经完成回传

  @SerializedName("complete")
  COMPLETE;  //全部完成


  /**
   * 是否展示支付倒计时
   */
  fun showCountdown(): Boolean {
    // Only the two waiting states show a countdown.
    return this == WAIT_PAY || this == WAIT_POSTPONE
  }


  /**
   * 是否完结
   */
  fun isCompleted() = this == COMPLETE

  /**
   * 是否已经回传
   */
  fun isBack() = this == ALREADY_BACK
}
