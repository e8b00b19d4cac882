/*
 * Chainable Validator extension that appends a LicensePlateNumberRule and returns the same
 * validator.
 */
@file:JvmName("LicensePlateNumberRuleKt")

package com.fenlenor.validation.rule

import com.fenlenor.validation.Validator

fun <T : CharSequence> Validator<T>.licensePlateNumber(errorMsg: String = "车牌号不合法"): Validator<T> {
    addRule(LicensePlateNumberRule(errorMsg))
    return this
}
