/*
 * Applies operations only to the Left value of the wrapped Either. Each method checks the case
 * with `when`: it acts on a Left and returns an empty, false or unchanged result for a Right.
 */
package com.fenlenor.functional.either

import com.fenlenor.functional.Optional
import com.fenlenor.functional.either.Either.Left
import com.fenlenor.functional.either.Either.Right

class LeftProjection<out L, out R>(val either: Either<L, R>) {
    fun get(): L {
        // Throws NoSuchElementException on a Right; getOrElse or toOption avoid the throw.
        return when (either) {
            is Left -> either.value
            is Right -> throw NoSuchElementException("Either.left.value on Right")
        }
    }

    fun forEach(f: (L) -> Unit) {
        if (either is Left) f(either.value)
    }

    fun exists(predicate: (L) -> Boolean): Boolean {
        return when (either) {
            is Left -> predicate(either.value)
            is Right -> false
        }
    }

    fun <X> map(f: (L) -> X): Either<X, R> {
        // Wraps f's result in Left, while flatMap rebuilds a Right unchanged, e.g. Right(3) stays
        // Right(3).
        return flatMap { l ->
            Left(f(l))
        }
    }

    fun filter(predicate: (L) -> Boolean): Optional<Either<L, R>> {
        // For a Left that passes the predicate, Some holds the same Either instance.
        return when (either) {
            is Left -> if (predicate(either.value)) Optional.Some(either) else Optional.None
            is Right -> Optional.None
        }
    }

    fun toList(): List<L> {
        return when (either) {
            is Left -> listOf(either.value)
            is Right -> listOf()
        }
    }

    fun toOption(): Optional<L> {
        return when (either) {
            is Left -> Optional.Some(either.value)
            is Right -> Optional.None
        }
    }
}
