/*
 * Passes text that ends with the suffix, compared case-sensitively.
 */
package com.fenlenor.validation.rule

class EndsWithRule<T : CharSequence>(private val suffix: CharSequence, override val errorMsg: String) : Rule<T> {

    override fun validate(value: T): Boolean {
        return value.endsWith(suffix)
    }
}
