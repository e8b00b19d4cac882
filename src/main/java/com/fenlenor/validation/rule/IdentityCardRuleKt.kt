/*
 * Adds an IdentityCardRule to the validator and returns the same validator so calls can be
 * chained.
 */
@file:JvmName("IdentityCardRuleKt")

package com.fenlenor.validation.rule

import com.fenlenor.validation.Validator

/**
 * 验证身份证号是否合法
 */
fun <T : CharSequence> Validator<T>.identityCard(errorMsg: String = "身份证号不合法"): Validator<T> {
    addRule(
        IdentityCardRule(errorMsg)
    )
    return this
}
