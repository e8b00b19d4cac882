/*
 * Rule that passes a character sequence only if it begins with the given prefix.
 */
package com.fenlenor.validation.rule

class StartsWithRule<T:CharSequence>(private val prefix:CharSequence,override val errorMsg:String):Rule<T> {
    override fun validate(value: T): Boolean {
        return value.startsWith(prefix)
    }
}
