/*
 * Passes only a number strictly above the bound, compared as Double, so 5 fails against a bound of
 * 5.
 */
package com.fenlenor.validation.rule

/**
 * 是否大于
 */
internal class GreaterThanRule<T>(private val number: Number, override val errorMsg: String) :
    BaseNumberRule<T>() {

    override fun validate(value: T): Boolean {
        return validate(value) { it.toDouble() > number.toDouble() }
    }
}
