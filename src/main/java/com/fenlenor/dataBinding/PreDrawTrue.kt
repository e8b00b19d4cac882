/*
 * A pre-draw predicate that always returns true, so drawing proceeds.
 */
package com.fenlenor.dataBinding

object PreDrawTrue : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
