/*
 * Callback that always returns true, so every pre-draw pass is allowed to proceed.
 */
package com.fenlenor.dataBinding

internal object SelectedAlwaysTrue : () -> Boolean {
    override fun invoke(): Boolean = true
}
