@file:JvmName("ContentRuleKt")

package com.fenlenor.validation.rule

import com.fenlenor.validation.Validator

/**
 * 前缀验证规则
 * @receiver Validator<T> 验证者
 * @param prefix CharSequence 前缀
 * @param errorMsg String 错误消息
 * @return Validator<T> 验证者
 */
fun <T : CharSequence> Validator<T>.startsWith(prefix: CharSequence, errorMsg: String = "应以 $prefix 开头"): Validator<T> {
    // The default message is built when the call is made and includes the prefix.
    addRule(StartsWithRule(prefix, errorMsg))
    return this
}

/**
 * 尾缀验证规则
 * @receiver Validator<T> 验证者
 * @param suffix CharSequence 尾缀
 * @param errorMsg String 错误消息
 * @return Validator<T> 验证者
 */
fun <T : CharSequence> Validator<T>.endsWith(suffix: CharSequence, errorMsg: String = "应以 $suffix 结尾"): Validator<T> {
    addRule(EndsWithRule(suffix, errorMsg))
    return this
}

/**
 * 内容规则
 * @receiver Validator<T> 验证者
 * @param subContent I 子内容
 * @param errorMsg String 错误消息
 * @return Validator<T> 验证者
 */
fun <T, I> Validator<T>.contains(subContent: I, errorMsg: String = "应包含内容: $subContent"): Validator<T> {
    // Any value and subContent types can be combined, but a pairing ContainsRule does not handle
    // makes the rule fail for every value.
    addRule(ContainsRule(subContent, errorMsg))
    return this
}

/**
 * 等于规则
 * @receiver Validator<T> 验证者
 * @param content T 内容
 * @param errorMsg String 错误消息
 * @return Validator<T> 验证者
 */
fun <T> Validator<T>.equals(content: T, errorMsg: String = "内容应等于: $content "): Validator<T> {
    // Comparing against the given content follows EqualsRule. The call returns this so that more
    // rules can be chained.
    addRule(EqualsRule(content, errorMsg))
    return this
}

/**
 * 不等于规则
 * @receiver Validator<T> 验证者
 * @param content T 内容
 * @param errorMsg String 错误消息
 * @return Validator<T> 验证者
 */
fun <T> Validator<T>.notEquals(content: T, errorMsg: String = "内容应不等于: $content "): Validator<T> {
    // Like equals, this adds one rule to the current group and returns the same validator.
    addRule(NotEqualsRule(content, errorMsg))
    return this
}
