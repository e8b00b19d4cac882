/*
 * Pre-draw callback that returns true, so preDraws never cancels a draw pass.
 */
package com.fenlenor.dataBinding

internal object VisibilityPreDraw : () -> Boolean by { true }
