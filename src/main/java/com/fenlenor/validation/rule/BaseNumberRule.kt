/*
 * Lets numeric rules test a String or Number as a Double; any other type, or unparseable text like
 * "12a", fails.
 */
package com.fenlenor.validation.rule

abstract class BaseNumberRule<T> : Rule<T> {

    protected fun validate(value: T, predicate: (Double) -> Boolean): Boolean {
        val result = when (value) {
            is String -> value.toDoubleOrNull()
            is Number -> value.toDouble()
            else -> null
        }
        return result != null && predicate.invoke(result)
    }

}
