/*
 * Pre-draw predicate that returns true, so no draw pass is cancelled.
 */
package com.fenlenor.dataBinding

object EnabledViewToPropertyPreDrawTrue : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }

}
