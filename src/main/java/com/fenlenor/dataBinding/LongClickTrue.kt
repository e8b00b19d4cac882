/*
 * Callback that always answers true, used to mark long clicks as handled.
 */
package com.fenlenor.dataBinding

internal object LongClickTrue : () -> Boolean {
    override fun invoke(): Boolean = true
}
