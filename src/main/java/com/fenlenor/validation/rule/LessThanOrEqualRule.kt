/*
 * Passes a number at or below the bound, comparing both as Double, so 5 passes against 5.0.
 */
package com.fenlenor.validation.rule

/**
 * 是否小于或等于
 */
internal class LessThanOrEqualRule<T>(private val number: Number, override val errorMsg: String) :
    BaseNumberRule<T>() {

    override fun validate(value: T): Boolean {
        return validate(value) { it.toDouble() <= number.toDouble() }
    }
}
