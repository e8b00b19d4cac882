/*
 * Passes a number that is at least the bound, comparing both as Double, so 5.0 passes against 5.
 */
package com.fenlenor.validation.rule

/**
 * 是否大于或等于
 */
internal class GreaterThanOrEqualRule<T>(private val number: Number, override val errorMsg: String) :
    BaseNumberRule<T>() {

    override fun validate(value: T): Boolean {
        return validate(value) { it.toDouble() >= number.toDouble() }
    }
}
