package com.fenlenor.functional.either

/**
 * A value of one of two types, written to and read from a Parcel under its own tags.
 */
sealed class Disjunction<out L, out R> {
    class Left<out L>(val value: L) : Disjunction<L, Nothing>()
    class Right<out R>(val value: R) : Disjunction<Nothing, R>()

    companion object {
        fun <L> left(left: L): Disjunction<L, Nothing> = Left(left)
        fun <R> right(right: R): Disjunction<Nothing, R> = Right(right)
    }
}
