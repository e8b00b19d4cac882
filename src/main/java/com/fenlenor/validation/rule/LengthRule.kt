/*
 * Passes when the length from lengthCheck, trimmed if asked, is any entry of lengthArray. An empty
 * array matches nothing.
 */
package com.fenlenor.validation.rule

/**
 * 校验长度是否为指定值之一
 */
internal class LengthRule<T>(
    private val lengthArray: IntArray,
    private val trim: Boolean,
    override val errorMsg: String
) : BaseLengthRule<T>() {

    override fun validate(value: T): Boolean {
        return lengthCheck(value, trim) { lengthArray.contains(it) }
    }
}
