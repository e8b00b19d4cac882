/*
 * Applies operations only to the Right value of the wrapped Either, mirroring LeftProjection. A
 * Left yields an empty list, None or false, or passes through unchanged.
 */
package com.fenlenor.functional.either

import com.fenlenor.functional.Optional
import com.fenlenor.functional.either.Either.Left
import com.fenlenor.functional.either.Either.Right

class RightProjection<out L, out R>(val either: Either<L, R>) {

    fun get(): R {
        // Throws NoSuchElementException on a Left; getOrElse or toOption avoid the throw.
        return when (either) {
            is Right -> either.value
            is Left -> throw NoSuchElementException("Either.right.value on Left")
        }
    }

    fun forEach(f: (R) -> Unit) {
        if (either is Right) f(either.value)
    }

    fun exists(predicate: (R) -> Boolean): Boolean {
        return when (either) {
            is Right -> predicate(either.value)
            is Left -> false
        }
    }

    fun <X> map(f: (R) -> X): Either<L, X> {
        // flatMap rebuilds a Left unchanged, e.g. Left("e") stays Left("e").
        return flatMap { r -> Right(f(r)) }
    }

    fun filter(predicate: (R) -> Boolean): Optional<Either<L, R>> {
        // For a Right that passes the predicate, Some holds the same Either instance.
        return when (either) {
            is Right -> if (predicate(either.value)) Optional.Some(either) else Optional.None
            is Left -> Optional.None
        }
    }

    fun toList(): List<R> {
        return when (either) {
            is Right -> listOf(either.value)
            is Left -> listOf()
        }
    }

    fun toOption(): Optional<R> {
        return when (either) {
            is Right -> Optional.Some(either.value)
            is Left -> Optional.None
        }
    }

}
