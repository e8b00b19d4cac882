package com.fenlenor.functional

/**
 * Get the first element of the collection. Equivalent to the [first].
 */
public fun <T> Iterable<T>.head(): T = first()

/**
 * Get all elements after the first  element of the collection. Equivalent to the [drop(1)].
 */
public fun <T> Iterable<T>.tail(): List<T> = drop(1)

/**
 * Add an element to the front of the collection.
 */
public operator fun <T> T.plus(iterable: Iterable<T>): List<T> {
    // count() walks a non-Collection iterable in full, so the argument is traversed twice and must
    // yield the same elements both times.
    val result = ArrayList<T>(iterable.count() + 1)
    // The receiver goes in first so it lands at index 0, e.g. 1 + listOf(2, 3) gives [1, 2, 3].
    result.add(this)
    // Duplicates are kept and an empty iterable leaves a single-element list.
    result.addAll(iterable)
    return result
}

/**  @see [Iterable.plus] */
public operator fun <T> Iterable<T>.plus(iterable: Iterable<T>): List<T> {
    // Capacity is the sum of both sizes, e.g. listOf(1, 2) + listOf(3) reserves 3.
    val result = ArrayList<T>(count() + iterable.count())
    // Receiver elements come before the argument's, so order is preserved and no duplicates are
    // removed.
    result.addAll(this)
    result.addAll(iterable)
    return result
}

/** @see [Iterable.head] */
public fun <T> Array<T>.head(): T = first()

/** @see [Iterable.tail] */
public inline fun <reified T> Array<T>.tail(): Array<T> = drop(1).toTypedArray()

/** @see [Iterable.plus] */
public inline operator fun <reified T> T.plus(array: Array<T>): Array<T> = arrayOf(this) + array

/** @see [Iterable.head] */
public fun CharArray.head(): Char = first()

/** @see [Iterable.tail] */
public fun CharArray.tail(): CharArray = drop(1).toCharArray()

/** @see [Iterable.plus] */
public operator fun Char.plus(array: CharArray): CharArray = charArrayOf(this) + array

/** @see [Iterable.head] */
public fun ByteArray.head(): Byte = first()

/** @see [Iterable.tail] */
public fun ByteArray.tail(): ByteArray = drop(1).toByteArray()

/** @see [Iterable.plus] */
public operator fun Byte.plus(array: ByteArray): ByteArray = byteArrayOf(this) + array

/** @see [Iterable.head] */
public fun ShortArray.head(): Short = first()

/** @see [Iterable.tail] */
public fun ShortArray.tail(): ShortArray = drop(1).toShortArray()

/** @see [Iterable.plus] */
public operator fun Short.plus(array: ShortArray): ShortArray = shortArrayOf(this) + array

/** @see [Iterable.head] */
public fun IntArray.head(): Int = first()

/** @see [Iterable.tail] */
public fun IntArray.tail(): IntArray = drop(1).toIntArray()

/** @see [Iterable.plus] */
public operator fun Int.plus(array: IntArray): IntArray = intArrayOf(this) + array

/** @see [Iterable.head] */
public fun LongArray.head(): Long = first()

/** @see [Iterable.tail] */
public fun LongArray.tail(): LongArray = drop(1).toLongArray()

/** @see [Iterable.plus] */
public operator fun Long.plus(array: LongArray): LongArray = longArrayOf(this) + array

/** @see [Iterable.head] */
public fun FloatArray.head(): Float = first()

/** @see [Iterable.tail] */
public fun FloatArray.tail(): FloatArray = drop(1).toFloatArray()

/** @see [Iterable.plus] */
public operator fun Float.plus(array: FloatArray): FloatArray = floatArrayOf(this) + array

/** @see [Iterable.head] */
public fun DoubleArray.head(): Double = first()

/** @see [Iterable.tail] */
public fun DoubleArray.tail(): DoubleArray = drop(1).toDoubleArray()

/** @see [Iterable.plus] */
public operator fun Double.plus(array: DoubleArray): DoubleArray = doubleArrayOf(this) + array

/** @see [Iterable.head] */
public fun BooleanArray.head(): Boolean = first()

/** @see [Iterable.tail] */
public fun BooleanArray.tail(): BooleanArray = drop(1).toBooleanArray()

/** @see [Iterable.plus] */
public operator fun Boolean.plus(array: BooleanArray): BooleanArray = booleanArrayOf(this) + array
