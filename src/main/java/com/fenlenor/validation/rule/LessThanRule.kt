/*
 * Passes only a number strictly below the bound, compared as Double.
 */
package com.fenlenor.validation.rule

/**
 * 是否小于
 */
internal class LessThanRule<T>(private val number: Number, override val errorMsg: String) :
    BaseNumberRule<T>() {

    override fun validate(value: T): Boolean {
        return validate(value) { it.toDouble() < number.toDouble() }
    }
}
