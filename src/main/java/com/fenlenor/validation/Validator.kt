/*
 * Holds an ordered list of rules and checks a value against them, reporting success or the message
 * of the first rule that fails. The rule extension functions append rules through addRule. The
 * callback and builder validate overloads both route through the Pair-returning one. or() returns
 * a different object, so further rules must be added to its return value.
 */
package com.fenlenor.validation

import com.fenlenor.validation.rule.Rule

/**
 * @Description 内容验证器
 */
open class Validator<T> {
    private val rules: ArrayList<Rule<T>> = arrayListOf()

    open fun addRule(rule: Rule<T>): Validator<T> {
        rules.add(rule)
        return this
    }

    open fun or(): Validator<T> {
        return ValidatorOr(this)
    }

    /**
     * @return Pair<验证结果 成功 true 失败 false, 错误消息>
     */
    open fun validate(value: T): Pair<Boolean, String> {
        // find stops at the first rule that returns false, so later rules are never run; with no
        // rules the result is (true, "").
        val rule = rules.find {
            !it.validate(value)
        }
        return Pair(rule == null, rule?.errorMsg ?: "")
    }

    fun validate(value: T, callback: ValidateCallback) {
        val result = validate(value)
        if (result.first) {
            callback.onSuccess()
        } else {
            callback.onFailure(result.second)
        }
    }

    fun validate(value: T, block: ValidateCallbackBuilder.() -> Unit) {
        ValidateCallbackBuilder().apply(block).build().apply {
            validate(value, this)
        }
    }

    interface ValidateCallback {
        fun onSuccess()
        fun onFailure(errorMsg: String)
    }

    class ValidateCallbackBuilder {
        /**
         * Both default to no-ops, so an unset callback is simply skipped.
         */
        private var onSuccessBlock: () -> Unit = {}
        private var onFailureBlock: ((String) -> Unit) = {}

        fun onSuccess(block: () -> Unit) {
            this.onSuccessBlock = block
        }

        fun onFailure(block: (String) -> Unit) {
            this.onFailureBlock = block
        }

        fun build(): ValidateCallback {
            return object : ValidateCallback {
                override fun onSuccess() {
                    onSuccessBlock()
                }

                override fun onFailure(errorMsg: String) {
                    onFailureBlock(errorMsg)
                }
            }
        }
    }
}
