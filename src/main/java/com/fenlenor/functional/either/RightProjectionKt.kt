/*
 * Extensions on RightProjection that read, chain and combine the Right value. Each Left
 * short-circuits and is rebuilt as a new Left so the right type can change.
 */
package com.fenlenor.functional.either

import com.fenlenor.functional.either.Either.Left
import com.fenlenor.functional.either.Either.Right

fun <L, R> RightProjection<L, R>.getOrElse(default: () -> R): R {
    return when (either) {
        is Right -> either.value
        is Left -> default()
    }
}

fun <L, R> RightProjection<L, R>.getOrDefault(o: R): R {
    return when (either) {
        is Right -> either.value
        is Left -> o
    }
}

fun <L, R, X> RightProjection<L, R>.flatMap(f: (R) -> Either<L, X>): Either<L, X> {
    // Left is rebuilt because the result's right type X differs from R.
    return when (either) {
        is Right -> f(either.value)
        is Left -> Left(either.value)
    }
}

/**
 * Behaves exactly like flatMap: f must itself return an Either.
 */
fun <L, R, X> RightProjection<L, R>.map(f: (R) -> Either<L, X>): Either<L, X> {
    return when (either) {
        is Right -> f(either.value)
        is Left -> Left(either.value)
    }
}

/**
 * Right(2) with Right(3) and plus gives Right(5). A Left receiver is returned first, otherwise x's
 * Left.
 */
fun <L, R, X, Y> RightProjection<L, R>.map(x: Either<L, X>, f: (R, X) -> Y): Either<L, Y> {
    return flatMap { r ->
        when (x) {
            is Right -> {
                x.right().map { o ->
                    f(r, o)
                }
            }
            is Left -> Left(x.value)
        }
    }
}
