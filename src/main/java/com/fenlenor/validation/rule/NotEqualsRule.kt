/*
 * Inverts EqualsRule, passing exactly when the parent's validate returns false.
 */
package com.fenlenor.validation.rule

class NotEqualsRule<T>(content: T, errorMsg: String) : EqualsRule<T>(content, errorMsg) {

    override fun validate(value: T): Boolean = !super.validate(value)

}
