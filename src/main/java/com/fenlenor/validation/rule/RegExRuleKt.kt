/*
 * Chainable Validator extensions that attach regular-expression rules; every preset only chooses a
 * pattern and default message, then calls regex, which adds a RegExRule and returns the same
 * Validator.
 */
package com.fenlenor.validation.rule

import android.util.Patterns
import com.fenlenor.validation.Validator

fun <T:CharSequence> Validator<T>.regex(
    pattern: String,
    errorMsg: String = "应满足正则表达式 $pattern"
): Validator<T> {
    addRule(RegExRule(pattern, errorMsg))
    return this
}

fun <T:CharSequence> Validator<T>.isNumber(errorMsg:String="仅支持纯数字，可带正负号"):Validator<T>{
    // Optional sign, digits, optional fraction: "-3" and "+2.50" pass, while ".5" and "3." fail.
    return regex("^[-\\+]?\\d+(\\.\\d+)?$",errorMsg)
}

fun <T:CharSequence> Validator<T>.isInteger(errorMsg:String="仅支持整数，可带正负号"):Validator<T>{
    return regex("^[-\\+]?\\d+$",errorMsg)
}

fun <T:CharSequence> Validator<T>.isDecimal(errorMsg:String="仅支持小数，可带正负号"):Validator<T>{
    // The fraction is required here, so "12.5" passes but "12" fails.
    return regex("^[-\\+]?\\d+(\\.\\d+)$",errorMsg)
}

fun <T:CharSequence> Validator<T>.isUrl(errorMsg:String="URL 地址不合法"):Validator<T>{
    return regex(Patterns.WEB_URL.pattern(),errorMsg)
}

fun <T:CharSequence> Validator<T>.isIPAddress(errorMsg:String="IP 地址不合法"):Validator<T>{
    return regex(Patterns.IP_ADDRESS.pattern(),errorMsg)
}

fun <T:CharSequence> Validator<T>.isEMail(errorMsg:String="EMail 地址不合法"):Validator<T>{
    return regex(Patterns.EMAIL_ADDRESS.pattern(),errorMsg)
}
