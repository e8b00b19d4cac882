/*
 * Holds one of two values; fold reduces either case to one result type, and left() and right()
 * wrap the value in a projection.
 */
package com.fenlenor.functional.either

/**
 * A value of one of two types: a [Left] or a [Right].
 */
sealed class Either<out L, out R> {
    class Left<out L>(val value: L) : Either<L, Nothing>()
    class Right<out R>(val value: R) : Either<Nothing, R>()

    fun left(): LeftProjection<L, R> = LeftProjection(this)

    fun right(): RightProjection<L, R> = RightProjection(this)

    /**
     * Only the matching function runs: Left(3).fold({ it + 1 }, { 0 }) gives 4.
     */
    fun <X> fold(fl: (L) -> X, fr: (R) -> X): X = when (this) {
        is Left -> fl(value)
        is Right -> fr(value)
    }

    companion object {
        fun <L> left(left: L): Either<L, Nothing> = Left(left)
        fun <R> right(right: R): Either<Nothing, R> = Right(right)
    }
}
