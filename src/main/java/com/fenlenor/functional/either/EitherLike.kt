/*
 * Declares flags telling which of two cases an implementer holds.
 */
package com.fenlenor.functional.either

interface EitherLike {
    val isLeft: Boolean
    val isRight: Boolean
}
