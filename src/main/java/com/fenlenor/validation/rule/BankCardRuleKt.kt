@file:JvmName("BankCardRuleKt")

package com.fenlenor.validation.rule

import com.fenlenor.validation.Validator

/**
 * 银行卡号验证规则
 * @receiver Validator<T> 验证者
 * @param errorMsg String 错误消息
 * @return Validator<T> 验证者
 */
fun <T : CharSequence> Validator<T>.bankCard(errorMsg: String = "银行卡号不合法"): Validator<T> {
    // On a ValidatorOr this joins the newest group. Returning this keeps the chain going.
    addRule(BankCardRule(errorMsg))
    return this
}
