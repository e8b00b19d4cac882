/*
 * Builds length rules on a Validator. Each function adds one or two rule objects and returns the
 * same validator for chaining. The range, empty, non-empty and non-blank helpers are all built
 * from minLength and maxLength.
 */
@file:JvmName("LengthRuleKt")

package com.fenlenor.validation.rule

import com.fenlenor.validation.Validator

/**
 * 长度需要大于等于[minLength] 可以设是否去除空格、及错误信息
 */
fun <T> Validator<T>.minLength(
    minLength: Int,
    trim: Boolean = false,
    errorMsg: String = "长度不能小于 $minLength"
): Validator<T> {
    addRule(
        MinLengthRule(minLength, trim, errorMsg)
    )
    return this
}

/**
 * 长度需要小于等于[maxLength] 可以设是否去除空格、及错误信息
 */
fun <T> Validator<T>.maxLength(
    maxLength: Int,
    trim: Boolean = false,
    errorMsg: String = "长度不能大于 $maxLength"
): Validator<T> {
    addRule(
        MaxLengthRule(maxLength, trim, errorMsg)
    )
    return this
}

/**
 * 长度需要等于[length] 可以设是否去除空格、及错误信息
 */
fun <T> Validator<T>.length(
    length: Int,
    trim: Boolean = false,
    errorMsg: String = "长度必须等于 $length"
): Validator<T> {
    // A single length is wrapped in a one-element array for LengthRule.
    addRule(
        LengthRule(intArrayOf(length), trim, errorMsg)
    )
    return this
}

/**
 * 长度需要等于[lengthArray]中的某个值 可以设是否去除空格、及错误信息
 */
fun <T> Validator<T>.length(
    lengthArray: IntArray,
    trim: Boolean = false,
    errorMsg: String = "长度必须等于 ${lengthArray.joinToString()}"
): Validator<T> {
    // The default message lists every allowed length; for example, intArrayOf(4, 6) gives "长度必须等于
    // 4, 6".
    addRule(
        LengthRule(lengthArray, trim, errorMsg)
    )
    return this
}

/**
 * 长度需要位于[minLength]、[maxLength]之间 可以设是否去除空格、及错误信息
 */
fun <T> Validator<T>.lengthRange(
    minLength: Int,
    maxLength: Int,
    trim: Boolean = false,
    errorMsg: String = "长度必须位于 [$minLength, $maxLength] 区间内"
): Validator<T> {
    // Adds two separate rules with one shared message, the minimum rule first and then the maximum
    // rule.
    return minLength(minLength, trim, errorMsg)
        .maxLength(maxLength, trim, errorMsg)
}

/**
 * 校验是否为空
 */
fun <T> Validator<T>.isEmpty(errorMsg: String = "应为空"): Validator<T> {
    return maxLength(0, false, errorMsg)
}

/**
 * 校验是否不为空
 */
fun <T> Validator<T>.isNotEmpty(errorMsg: String = "不能为空"): Validator<T> {
    // isNotEmpty and isNotBlank differ only in trim, which is false here and true in isNotBlank.
    return minLength(1, false, errorMsg)
}

/**
 * 校验去除空格后不能为空
 */
fun <T> Validator<T>.isNotBlank(errorMsg: String = "不能为空"): Validator<T> {
    return minLength(1, true, errorMsg)
}
