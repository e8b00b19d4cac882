/*
 * Adds extension helpers around an Optional type with Some and None cases: fallbacks for empty
 * values, conversion from nullable values and from throwing blocks, first-element lookups, and
 * combinators over lists of optionals. The lookups call the standard firstOrNull and pass the
 * nullable result through toOptional, so an empty receiver, no match, or a null element all give
 * None. optionalSequential reuses optionalTraverse, which folds a list into one Optional that is
 * present only when every element maps to a present value.
 */
package com.fenlenor.functional

import com.fenlenor.log.Logger

/**
 * The default lambda runs only when the receiver is empty.
 */
internal inline fun <T> Optional<T>.getOrElse(default: () -> T) =
    if (isPresent()) get() else default()


/**
 * The error lambda is called only when empty, and the Throwable it builds is thrown.
 */
internal inline fun <T> Optional<T>.orElseThrow(error: () -> Throwable): T =
    if (isPresent()) get() else throw error()

/**
 * Unlike getOrElse, the value is evaluated by the caller even when the receiver is present.
 */
internal infix fun <T> Optional<T>.getOrDefault(value: T) =
    if (isPresent()) get() else value

/**
 * Returns the receiver itself when present and calls alternative only when it is empty.
 */
internal inline infix fun <T> Optional<T>.orElse(alternative: () -> Optional<T>) =
    if (isPresent()) this else alternative()

internal infix fun <T> Optional<T>.or(value: Optional<T>): Optional<T> =
    if (isPresent()) this else value

/**
 * Null becomes None and any other value is wrapped in Some.
 */
internal fun <T> T?.toOptional() =
    when (this) {
        null -> Optional.None
        else -> Optional.Some(this)
    }

/**
 * Runs body and wraps its result with ofNullable, so a null result also gives None. Any Exception
 * is turned into None, but Errors are not caught.
 */
internal fun <T> optionalTry(
    printLog: Boolean = true,
    body: () -> T
): Optional<T> =
    try {
        Optional.ofNullable(body())
    } catch (e: Exception) {
        if (printLog) {
            Logger.printThrowable(e)
        }
        // Sets the thread's interrupt flag again, since catching the exception here would
        // otherwise hide the interruption from callers.
        when (e) {
            is InterruptedException -> Thread
                .currentThread()
                .interrupt()
        }
        Optional.None
    }

internal fun <T> Array<out T>.firstOptional(): Optional<T> =
    firstOrNull().toOptional()

/**
 * For primitive arrays firstOrNull only returns null when the array is empty, so None means empty.
 */
internal fun BooleanArray.firstOptional(): Optional<Boolean> =
    firstOrNull().toOptional()

internal fun ByteArray.firstOptional(): Optional<Byte> =
    firstOrNull().toOptional()


internal fun CharArray.firstOptional(): Optional<Char> =
    firstOrNull().toOptional()

internal fun DoubleArray.firstOptional(): Optional<Double> =
    firstOrNull().toOptional()

internal fun FloatArray.firstOptional(): Optional<Float> =
    firstOrNull().toOptional()

internal fun IntArray.firstOptional(): Optional<Int> =
    firstOrNull().toOptional()

internal fun LongArray.firstOptional(): Optional<Long> =
    firstOrNull().toOptional()

internal fun ShortArray.firstOptional(): Optional<Short> =
    firstOrNull().toOptional()

internal fun <T> Iterable<out T>.firstOptional(): Optional<T> =
    firstOrNull().toOptional()

internal fun <T> List<T>.firstOptional(): Optional<T> =
    firstOrNull().toOptional()

internal fun <T> Sequence<out T>.firstOptional(): Optional<T> =
    firstOrNull().toOptional()

internal fun String.firstOptional(): Optional<Char> =
    firstOrNull().toOptional()

/**
 * The predicate overloads give None when no element matches.
 */
internal fun <T> Array<out T>.firstOptional(
    predicate: (T) -> Boolean
): Optional<T> = firstOrNull(predicate).toOptional()

internal fun BooleanArray.firstOptional(
    predicate: (Boolean) -> Boolean
): Optional<Boolean> = firstOrNull(predicate).toOptional()

internal fun CharArray.firstOptional(
    predicate: (Char) -> Boolean
): Optional<Char> = firstOrNull(predicate).toOptional()

internal fun ShortArray.firstOptional(
    predicate: (Short) -> Boolean
): Optional<Short> = firstOrNull(predicate).toOptional()

internal fun IntArray.firstOptional(
    predicate: (Int) -> Boolean
): Optional<Int> = firstOrNull(predicate).toOptional()

internal fun LongArray.firstOptional(
    predicate: (Long) -> Boolean
): Optional<Long> = firstOrNull(predicate).toOptional()

internal fun FloatArray.firstOptional(
    predicate: (Float) -> Boolean
): Optional<Float> = firstOrNull(predicate).toOptional()

internal fun DoubleArray.firstOptional(
    predicate: (Double) -> Boolean
): Optional<Double> = firstOrNull(predicate).toOptional()

internal fun <T> Iterable<out T>.firstOptional(
    predicate: (T) -> Boolean
): Optional<T> = firstOrNull(predicate).toOptional()

internal fun <T> Sequence<out T>.firstOptional(
    predicate: (T) -> Boolean
): Optional<T> = firstOrNull(predicate).toOptional()

internal fun <T> List<T>.firstOptional(
    predicate: (T) -> Boolean
): Optional<T> = firstOrNull(predicate).toOptional()

internal fun String.firstOptional(
    predicate: (Char) -> Boolean
): Optional<Char> = firstOrNull(predicate).toOptional()

// Maps every element; the result is None as soon as any mapping yields None.
internal fun <T, R> List<T>.optionalTraverse(
    f: (T) -> Optional<R>
): Optional<List<R>> =
    foldRight<T, Optional<List<R>>>(Optional.Some(emptyList())) { item, acc ->
        val mapped = f(item)
        // foldRight walks from the last element, so f runs right to left and runs on every element
        // even after a None. For [1, 2] with f = Some: the seed is Some([]), item 2 gives
        // Some([2]), and item 1 gives Some([1, 2]).
        if (mapped.isPresent()) {
            if (acc.isPresent()) {
                val tail: Iterable<R> = acc.get()
                val head = mapped.get()
                // Prepends head to a fresh copy of tail, keeping the original order.
                val list = ArrayList<R>(tail.count() + 1)
                list.add(head)
                list.addAll(tail)
                Optional.Some(list)
            } else {
                Optional.None
            }
        } else {
            Optional.None
        }
    }

/**
 * For example, [Some(1), None] gives None and [Some(1), Some(2)] gives Some([1, 2]).
 */
internal fun <T> List<Optional<T>>.optionalSequential(): Optional<List<T>> =
    optionalTraverse { it }

/**
 * Drops the Nones and keeps order, so [Some(1), None, Some(3)] gives [1, 3].
 */
internal fun <T> List<Optional<T>>.flatten(): List<T> =
    filter { it.isPresent() }.map { it.get() }

/**
 * The lifted function is called only when its input is present.
 */
internal fun <P1, R> ((P1) -> R).optionalLift(): (Optional<P1>) -> Optional<R> =
    { optional ->
        if (optional.isPresent()) Optional.Some(this(optional.get())) else Optional.None
    }
