/*
 * Length rule that passes lengths of at least minLength, with trim handed to lengthCheck
 * unchanged.
 */
package com.fenlenor.validation.rule

class MinLengthRule<T>(
    private val minLength: Int,
    private val trim: Boolean,
    override val errorMsg: String
) : BaseLengthRule<T>() {

    override fun validate(value: T): Boolean =
        lengthCheck(value, trim) { it >= minLength }

}
