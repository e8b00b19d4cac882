/*
 * Length rule that passes lengths up to and including maxLength, with trim handed to lengthCheck
 * unchanged.
 */
package com.fenlenor.validation.rule

class MaxLengthRule<T>(
    private val maxLength: Int,
    private val trim: Boolean,
    override val errorMsg: String
) : BaseLengthRule<T>() {

    override fun validate(value: T): Boolean =
        lengthCheck(value, trim) { it <= maxLength }

}
