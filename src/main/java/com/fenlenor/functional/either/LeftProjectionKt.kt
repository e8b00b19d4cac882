/*
 * Extensions on LeftProjection that read, chain and combine the Left value, rebuilding any Right
 * so its left type can change.
 */
package com.fenlenor.functional.either

import com.fenlenor.functional.either.Either.Left
import com.fenlenor.functional.either.Either.Right

fun <L, R, X> LeftProjection<L, R>.flatMap(f: (L) -> Either<X, R>): Either<X, R> {
    return when (either) {
        is Left -> f(either.value)
        is Right -> Right(either.value)
    }
}

/**
 * Both Left gives Left(f(l, x)), e.g. Left(2), Left(3) and plus give Left(5). Otherwise the
 * receiver's Right wins first, then x's.
 */
fun <L, R, X, Y> LeftProjection<L, R>.map(x: Either<X, R>, f: (L, X) -> Y): Either<Y, R> {
    return flatMap { l ->
        x.left().map { r ->
            f(l, r)
        }
    }
}

fun <L, R> LeftProjection<L, R>.getOrElse(default: () -> L): L {
    return when (either) {
        is Left -> either.value
        is Right -> default()
    }
}

fun <L, R> LeftProjection<L, R>.getOrDefault(o: L): L {
    return when (either) {
        is Left -> either.value
        is Right -> o
    }
}
