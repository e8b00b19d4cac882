/*
 * Always returns true, so a pre-draw listener lets every draw pass proceed.
 */
package com.fenlenor.dataBinding

object ClickablePreDrawTrueB : () -> Boolean {
    override fun invoke(): Boolean = true
}
