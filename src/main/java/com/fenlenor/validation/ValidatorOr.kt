package com.fenlenor.validation

import com.fenlenor.validation.rule.Rule

/**
 * Treats groups of rules as alternatives. The wrapped validator is the first group, and new rules
 * fill the newest group until or() opens another.
 */
class ValidatorOr<T>(validator: Validator<T>) : Validator<T>() {
    private val mValidatorList: MutableList<Validator<T>> = mutableListOf()

    init {
        mValidatorList.add(validator)
        mValidatorList.add(Validator())
    }

    override fun addRule(rule: Rule<T>): Validator<T> {
        mValidatorList.last().addRule(rule)
        return this
    }

    override fun or(): Validator<T> {
        val validator = Validator<T>()
        mValidatorList.add(validator)
        return this
    }

    /**
     * @return Pair<验证结果 成功 true 失败 false, 错误消息>
     */
    override fun validate(value: T): Pair<Boolean, String> {
        // Groups run in order and stop after the first success; if all fail, the last group's
        // message is returned. A group with no rules always passes.
        var result = Pair(false, "init")
        mValidatorList.forEach {
            if (!result.first) {
                result = it.validate(value)
            }
        }
        return result
    }
}
