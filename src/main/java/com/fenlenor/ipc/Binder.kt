/*
 * Extension functions on Android's Parcel that write and read Optional, Either and Disjunction
 * values, one at a time or as arrays and lists, and that store Char, Short and ShortArray in int
 * slots. Each wrapped value is written as an int tag followed by its payload, which goes through
 * writeValue. The tags are 1 and 2 for Optional, 3 and 4 for Either, and 5 and 6 for Disjunction.
 * Each single-value reader throws TypeCastException on any other tag. Arrays and lists write their
 * size first and then each element, so reads must follow writes in the same order.
 */
package com.fenlenor.ipc

import android.os.Parcel
import com.fenlenor.functional.Optional
import com.fenlenor.functional.either.Disjunction
import com.fenlenor.functional.either.Either
import kotlin.TypeCastException

/**
 * The payload is read with Optional's class loader and cast to T without a check, so a wrong T
 * fails only later, where the value is used.
 */
fun <T> Parcel.readOptional(): Optional<T> {
    return when (readInt()) {
        1 -> Optional.None
        2 -> Optional.Some(readValue(Optional::class.java.classLoader) as T)
        else -> throw TypeCastException("数据不是 Optional 类型")
    }
}

/**
 * The element type is nullable only because arrayOfNulls creates the array. Every slot is then
 * filled, so a size of 3 reads three tagged values.
 */
fun <T> Parcel.readOptionArray(): Array<Optional<T>?> {
    val arraySize = readInt()
    val array = arrayOfNulls<Optional<T>>(arraySize)
    repeat(arraySize) {
        array[it] = readOptional()
    }
    return array
}

fun <T> Parcel.readOptionList(): ArrayList<Optional<T>> {
    val listSize = readInt()
    val list = ArrayList<Optional<T>>(listSize)
    repeat(listSize) {
        list.add(readOptional())
    }
    return list
}

fun <T> Parcel.writeOptional(value: Optional<T>) {
    // None writes only its tag with no payload, which matches tag 1 in readOptional reading
    // nothing more.
    if (value is Optional.None) {
        writeInt(1)
    } else {
        writeInt(2)
        writeValue(value.get())
    }
}

fun <T> Parcel.writeOptionArray(values: Array<Optional<T>>) {
    writeInt(values.size)
    values.forEach { writeOptional(it) }
}

fun <T> Parcel.writeOptionList(values: Collection<Optional<T>>) {
    writeInt(values.size)
    values.forEach { writeOptional(it) }
}

fun <L, R> Parcel.readEither(): Either<L, R> {
    return when (readInt()) {
        3 -> Either.left(readValue(Either::class.java.classLoader) as L)
        4 -> Either.right(readValue(Either::class.java.classLoader) as R)
        else -> throw TypeCastException("数据不是 Either 类型")
    }
}

fun <L, R> Parcel.readEitherArray(): Array<Either<L, R>?> {
    val arraySize = readInt()
    val array = arrayOfNulls<Either<L, R>>(arraySize)
    repeat(arraySize) {
        array[it] = readEither()
    }
    return array
}

fun <L, R> Parcel.readEitherList(): ArrayList<Either<L, R>> {
    val listSize = readInt()
    val list = ArrayList<Either<L, R>>(listSize)
    repeat(listSize) {
        list.add(readEither())
    }
    return list
}

fun <L, R> Parcel.writeEither(value: Either<L, R>) {
    // fold runs the first lambda for a left value and the second for a right value, so each side
    // gets its own tag before the payload.
    value.fold({
        writeInt(3)
        writeValue(it)
    }, {
        writeInt(4)
        writeValue(it)
    })
}

fun <L, R> Parcel.writeEitherArray(values: Array<Either<L, R>>) {
    writeInt(values.size)
    values.forEach { writeEither(it) }
}

fun <L, R> Parcel.writeEitherList(values: Collection<Either<L, R>>) {
    writeInt(values.size)
    values.forEach { writeEither(it) }
}

fun <L, R> Parcel.readDisjunction(): Disjunction<L, R> {
    return when (readInt()) {
        5 -> Disjunction.left(readValue(Disjunction::class.java.classLoader) as L)
        6 -> Disjunction.right(readValue(Disjunction::class.java.classLoader) as R)
        else -> throw TypeCastException("数据不是 Disjunction 类型")
    }
}

fun <L, R> Parcel.readDisjunctionArray(): Array<Disjunction<L, R>?> {
    val arraySize = readInt()
    val array = arrayOfNulls<Disjunction<L, R>>(arraySize)
    repeat(arraySize) {
        array[it] = readDisjunction()
    }
    return array
}

fun <L, R> Parcel.readDisjunctionList(): ArrayList<Disjunction<L, R>> {
    val listSize = readInt()
    val list = ArrayList<Disjunction<L, R>>(listSize)
    repeat(listSize) {
        list.add(readDisjunction())
    }
    return list
}

fun <L, R> Parcel.writeDisjunction(value: Disjunction<L, R>) {
    when(value) {
        is Disjunction.Left -> {
            writeInt(5)
            writeValue(value.value)
        }
        is Disjunction.Right -> {
            writeInt(6)
            writeValue(value.value)
        }
    }

}

fun <L, R> Parcel.writeDisjunctionArray(values: Array<Disjunction<L, R>>) {
    writeInt(values.size)
    values.forEach { writeDisjunction(it) }
}

fun <L, R> Parcel.writeDisjunctionList(values: Collection<Disjunction<L, R>>) {
    writeInt(values.size)
    values.forEach { writeDisjunction(it) }
}

fun Parcel.readChar(): Char {
    // A Char takes a full int slot, and toChar keeps the low 16 bits, so 'A' goes across as 65 and
    // comes back unchanged.
    return readInt().toChar()
}

fun Parcel.writeChar(c: Char) {
    writeInt(c.toInt())
}

fun Parcel.readShort(): Short {
    // toShort keeps only the low 16 bits, so a mismatched slot holding 70000 would read back as
    // 4464.
    return readInt().toShort()
}

fun Parcel.writeShort(value: Short) {
    writeInt(value.toInt())
}

fun Parcel.createShortArray(): ShortArray {
    // Shorts travel as an IntArray to match writeShhortArray, and !! throws if a null array was
    // written.
    return createIntArray()!!
        .map { it.toShort() }
        .toShortArray()
}

fun Parcel.writeShhortArray(value: ShortArray) {
    value.map { it.toInt() }.let {
        writeIntArray(it.toIntArray())
    }
}
