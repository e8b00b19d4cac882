/*
 * Chainable Validator extensions, one for each numeric comparison, that append the matching rule
 * built from the given bound and return the same validator. The default messages interpolate the
 * bound, so lessThan(10) defaults to a message that ends in 10.
 */
@file:JvmName("NumberRuleKt")

package com.fenlenor.validation.rule

import com.fenlenor.validation.Validator

fun <T> Validator<T>.lessThanOrEqual(number: Number, errorMsg: String = "应为数字且值小于等于 $number"): Validator<T> {
    addRule(LessThanOrEqualRule(number, errorMsg))
    return this
}

fun <T> Validator<T>.lessThan(number: Number, errorMsg: String = "应为数字且值小于 $number"): Validator<T> {
    addRule(LessThanRule(number, errorMsg))
    return this
}

fun <T> Validator<T>.greaterThanOrEqual(number: Number, errorMsg: String = "应为数字且值大于等于 $number"): Validator<T> {
    addRule(GreaterThanOrEqualRule(number, errorMsg))
    return this
}

fun <T> Validator<T>.greaterThan(number: Number, errorMsg: String = "应为数字且值大于 $number"): Validator<T> {
    addRule(GreaterThanRule(number, errorMsg))
    return this
}
