package com.fenlenor.functional

import java.util.NoSuchElementException

/**
 * Optional represents an optional value.
 * The one can be one of the following:
 * - Empty, represented by [None]
 * - Some value of type [T], represented by [Some]
 *
 * it provides a way to avoid using `null` values and `NullPointerExceptions` that can occur during their evaluation
 *
 * An [Optional] is a sealed data type. It means that you can't create a child class of [Optional] elsewhere in your code
 * Then you can operate on [Optional] like on any instances of a non-nullable type without having to deal with `null` values.
 */
sealed class Optional<out T> {

    /**
     * Performs side-effects and transforms its `Optional<T>` into some other `Optional<R>`
     * @param R The return type of `f`
     * @param f the function that transforms the given `Optional<T>`
     * @return A new `Optional<R>`
     */
    fun <R> map(f: (T) -> R): Optional<R> = if (isPresent()) {
        // The result is wrapped even when f returns null, so this can produce a Some holding null.
        Some(f(get()))
    } else {
        None
    }

    /**
     * Performs side-effects and transforms its `Optional<T>` into some other `Optional<R>`
     * @param P1 parameter 1
     * @param R The return type of `f`
     * @param f the function that transforms the given `Optional<T>`
     * @return A new `Optional<R>`
     */
    fun <P1, R> map(p1: Optional<P1>, f: (T, P1) -> R): Optional<R> = when {
        // f runs only when both values are present; if either is None the result is None and f is
        // never called.
        isPresent() && p1.isPresent() -> Some(f(get(), p1.get()))
        else -> None
    }

    /**
     * Lets you _fold_ a `Optional<T>` down into a single `R` value. When the `Optional` is `None`, then the `ifEmpty`
     * function is evaluated and returned. Otherwise the result of `f` is returned.
     * @param ifEmpty The function to get the return value when the [Optional] is [None]
     * @param f The function to get the return value when the [Optional] is [Some]
     * @return the result of either `ifEmpty` or `f`, it depends on the subtype of [Optional]
     */
    fun <R> fold(ifEmpty: () -> R, f: (T) -> R): R = if (isPresent()) {
        f(get())
    } else {
        ifEmpty()
    }

    fun <R> flatMap(f: (T) -> Optional<R>): Optional<R> = if (isPresent()) {
        // f's result is returned as is, so f decides whether the outcome is empty.
        f(get())
    } else {
        None
    }

    /**
     * The same instance is returned when the predicate holds; the predicate is never called on
     * None.
     */
    fun filter(predicate: (T) -> Boolean): Optional<T> = if (isPresent() && predicate(get())) {
        this
    } else {
        None
    }

    fun filterNot(predicate: (T) -> Boolean): Optional<T> = if (isPresent() && !predicate(get())) {
        this
    } else {
        None
    }

    /**
     * Invokes `f` with the contained value when this [Optional] is [Some]; does nothing for [None]
     */
    fun ifPresent(f: (T) -> Unit) {
        if (isPresent()) {
            f(get())
        }
    }

    /**
     * None and a Some holding null both give null here.
     */
    fun orNull(): T? = fold({ null }) { it }

    /**
     * Returns the contained value; [None] throws a [NoSuchElementException]
     */
    abstract fun get(): T

    /**
     * Whether this [Optional] holds a value
     */
    abstract fun isPresent(): Boolean

    /**
     * The empty [Optional]
     * @see Optional.Some
     */
    object None : Optional<Nothing>() {
        override fun get(): Nothing = throw NoSuchElementException("None.get()")

        /**
         * Any None equals None, and its hash is a fixed constant.
         */
        override fun equals(other: Any?): Boolean = other is None
        override fun hashCode(): Int = Int.MAX_VALUE

        override fun isPresent(): Boolean = false
    }

    /**
     * See [Optional]
     */
    internal class Some<out T> internal constructor(private val t: T) : Optional<T>() {
        override fun get(): T = t

        override fun equals(other: Any?): Boolean = when (other) {
            is Some<*> -> {
                // Equality compares only the contained values.
                t == other.get()
            }
            else -> {
                false
            }
        }

        /**
         * T may be nullable, so a null value hashes to the constant 17.
         */
        override fun hashCode(): Int = if (t != null) {
            17 + t.hashCode()
        } else {
            17
        }

        override fun toString(): String = "Some<$t>"

        override fun isPresent(): Boolean = true
    }

    internal companion object {
        /**
         * A null value maps to None, so this never yields a Some holding null.
         */
        fun <T> ofNullable(value: T?): Optional<T> = value?.let { Some(it) } ?: None
    }
}
