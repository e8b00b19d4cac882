/*
 * Fixes isLeft to false and isRight to true for implementers.
 */
package com.fenlenor.functional.either

interface RightLike : EitherLike {
    override val isLeft: Boolean
        get() = false

    override val isRight: Boolean
        get() = true
}
