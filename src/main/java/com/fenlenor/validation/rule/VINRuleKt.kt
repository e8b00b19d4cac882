/*
 * Chainable builder that adds a VINRule with the given message to this Validator.
 */
package com.fenlenor.validation.rule

import com.fenlenor.validation.Validator

fun <T:CharSequence> Validator<T>.vin(errorMsg:String="车架号错误"):Validator<T> {
    addRule(VINRule(errorMsg))
    return this
}
