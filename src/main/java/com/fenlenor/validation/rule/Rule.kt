/*
 * A single validation check: validate reports pass or fail, and errorMsg describes the failure.
 */
package com.fenlenor.validation.rule

interface Rule<T> {
    val errorMsg:String
    fun validate(value:T):Boolean
}
