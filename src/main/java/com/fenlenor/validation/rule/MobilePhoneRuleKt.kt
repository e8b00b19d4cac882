/*
 * Chainable Validator extension that appends a MobilePhoneRule and returns the same validator.
 */
@file:JvmName("MobilePhoneRuleKt")

package com.fenlenor.validation.rule

import com.fenlenor.validation.Validator

fun <T : CharSequence> Validator<T>.mobilePhone(errorMsg: String = "手机号不合法"): Validator<T> {
    addRule(MobilePhoneRule(errorMsg))
    return this
}
