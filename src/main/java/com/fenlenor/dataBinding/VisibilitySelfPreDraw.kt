/*
 * Always answers true, letting every draw pass go ahead under preDraws.
 */
package com.fenlenor.dataBinding

internal object VisibilitySelfPreDraw : () -> Boolean by { true }
