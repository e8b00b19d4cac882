/*
 * Payment outcome codes; parse maps any unknown code to ERROR, so parse(5) gives ERROR.
 */
package com.talmedor.anetu.share.util

enum class PayResult(val code: Int) {
    OK(0), ERROR(-1), CANCELED(-2)
    ;

    val isFailed get() = this != OK

    companion object {
        fun parse(code: Int): PayResult = values().find { it.code == code } ?: ERROR
    }
}
