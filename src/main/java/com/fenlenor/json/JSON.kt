/*
 * Converts values to JSON text and reads JSON back through Android's streaming JsonReader and
 * JsonWriter, and hands any class that JSONConvertFactory has a converter for to that converter.
 * Writing recurses through the value: a converter is tried first, then booleans, numbers, enums,
 * chars and strings, then maps with String keys, object arrays and iterables. Reading checks for a
 * converter for the requested class. Without one it builds an array or list from a JSON array, or
 * a HashMap from a JSON object, reading every element as childClass. The opt functions scan one
 * object level for a single named field and fall back to a default; their Reader, InputStream and
 * String overloads open and close their own JsonReader, while the JsonReader overloads leave the
 * reader with the caller.
 */
package com.fenlenor.json

import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter

/**
 * Has no fields of its own; apart from converter lookups in JSONConvertFactory, each call works
 * only on the reader or writer it is given.
 */
object JSON {


    //region toJSON
    /**
     * 对象转换成JSON
     * - 可直接传入基础数据类型（Boolean、Number、String、List、Map等集合）
     * - 也可传入自定义的对象类型 T，依赖注解处理器自动完成代码生成
     */
    fun <T> toJSON(obj: T): String {
        // Declared outside the use blocks so the text is still available after both writers are
        // closed; it is assigned exactly once inside them.
        val json: String
        val strWriter = StringWriter()
        strWriter.use {
            // Closing jsonWriter at the end of its use block also closes strWriter, and closing a
            // StringWriter does not clear its buffer, so toString below still returns the full
            // text.
            val jsonWriter = JsonWriter(strWriter)
            jsonWriter.use {
                toJSON(obj, jsonWriter)
            }
            strWriter.flush()
            // Read only after jsonWriter's use block has ended, so everything it wrote is already
            // in strWriter.
            json = strWriter.toString()
        }
        return json
    }


    /**
     * Writes obj as exactly one JSON value at the writer's current position. It can be called on a
     * writer that is already inside an object or array; after a name() call it supplies that
     * name's value.
     */
    fun toJSON(obj: Any?, jsonWriter: JsonWriter) {
        // null is written as a JSON null. In a Map or list the entry gets a null value.
        if (obj == null) {
            jsonWriter.nullValue()
            return
        }
        // The lookup uses the runtime class of obj, not the static type the caller had, and a
        // registered converter takes priority over every built-in case below, so a converter for a
        // map or list class changes how such values are written.
        val convert = JSONConvertFactory.getConvert(obj.javaClass)
        if (convert != null) {
            @Suppress("UNCHECKED_CAST")
            convert.writeJson(obj, jsonWriter)
            return
        }
        // Long and Double come before Number so they reach the value(long) and value(double)
        // overloads; Int, Short, Byte, Float and other Number types go through value(Number),
        // which writes the number's text, so 5 becomes 5 and 1.5f becomes 1.5. Enums are written
        // through toString, which is the constant name unless the enum overrides it, and a Char
        // becomes a one-letter string.
        when (obj) {
            is Boolean -> jsonWriter.value(obj)
            is Long -> jsonWriter.value(obj.toLong())
            is Double -> jsonWriter.value(obj.toDouble())
            is Number -> jsonWriter.value(obj)

            is Enum<*> -> jsonWriter.value(obj.toString())
            is Char -> jsonWriter.value(obj.toString())
            is String -> jsonWriter.value(obj)

            is Map<*, *> -> {
                // Entries are written in the map's own iteration order. A null or non-String key
                // throws after the object has been opened, leaving it half written; from
                // toJSON(obj) the exception passes out through the use blocks and no text is
                // returned.
                jsonWriter.beginObject()
                for (pair in obj.entries) {
                    val key = pair.key
                    val value = pair.value
                    if (key == null) {
                        throw IllegalArgumentException("Map 的 key 不能为 null")
                    }
                    if (key !is String) {
                        throw IllegalArgumentException("Map 的 key 必须为 String 类型，当前为 ${key.javaClass}")
                    }
                    jsonWriter.name(key)
                    toJSON(value, jsonWriter)
                }
                jsonWriter.endObject()
            }

            is Array<*> -> {
                // Matches only arrays of objects; primitive arrays such as IntArray are neither
                // Array<*> nor Iterable, so they reach the final else unless a converter is
                // registered for them.
                jsonWriter.beginArray()
                for (o in obj) {
                    toJSON(o, jsonWriter)
                }
                jsonWriter.endArray()
            }

            is Iterable<*> -> {
                // Lists, sets and any other Iterable become a JSON array in iteration order; Map
                // is not an Iterable, so maps never reach this branch.
                jsonWriter.beginArray()
                for (o in obj) {
                    toJSON(o, jsonWriter)
                }
                jsonWriter.endArray()
            }

            else -> throw NullPointerException("未定义 ${obj.javaClass.name} 对应的 JSONConvert，请检查是否调用了 APT 自动生成的 JSONConvertRegister 类，或请手动注册")
        }
    }
    //endregion


    //region fromJSON
    fun <T> fromJSON(
        reader: JsonReader, clazz: Class<T>, childClass: Class<*> = clazz
    ): T {

        // Reads exactly one value at the reader's position as clazz. The primitive branches
        // compare against javaPrimitiveType, so Int::class.java matches while the boxed
        // java.lang.Integer falls through to the converter lookup and throws if none exists. The
        // converter is looked up before the when, even when a primitive branch is taken.
        fun readJSONObject(jsonReader: JsonReader, clazz: Class<*>): Any? {
            val convert = JSONConvertFactory.getConvert(clazz)
            return when {
                clazz == Boolean::class.javaPrimitiveType -> jsonReader.nextBoolean()
                // Byte and Short are read as Int and narrowed without a range check, so 300
                // becomes 44 as a Byte (300 - 256) and 40000 becomes -25536 as a Short.
                clazz == Byte::class.javaPrimitiveType -> jsonReader.nextInt().toByte()
                clazz == Short::class.javaPrimitiveType -> jsonReader.nextInt().toShort()
                clazz == Int::class.javaPrimitiveType -> jsonReader.nextInt()
                clazz == Long::class.javaPrimitiveType -> jsonReader.nextLong()
                // Goes through Double, so a value such as 0.1 is rounded to the nearest Float and
                // 1e40 becomes Float.POSITIVE_INFINITY.
                clazz == Float::class.javaPrimitiveType -> jsonReader.nextDouble().toFloat()
                clazz == Double::class.javaPrimitiveType -> jsonReader.nextDouble()
                // Keeps only the first character, so "ab" gives 'a', while an empty string has no
                // index 0 and throws.
                clazz == Char::class.javaPrimitiveType -> jsonReader.nextString()[0]
                clazz == String::class.java -> jsonReader.nextString()
                else -> {
                    // readJson runs only when a converter exists; otherwise the elvis throws with
                    // the class name in the message.
                    convert?.readJson(jsonReader) ?: throw NullPointerException(
                        "集合的子类型既非基础数据类型，也未找到自定义的 JSONConvert: ${clazz.name}"
                    )
                }
            }
        }

        // 从 JSONConvertFactory 中获取对应 T 的 JSONConvert
        val convert = JSONConvertFactory.getConvert(clazz)
        // A converter for the top-level class reads the whole value and childClass is ignored; the
        // cast to T is unchecked, so a converter returning another type fails only where the
        // caller uses the result.
        if (convert != null) {
            return convert.readJson(reader) as T
        }


        return when {
            // childClass describes each element, not the container, and defaults to clazz. Reading
            // ["a","b"] therefore needs fromJSON(json, List::class.java, String::class.java). Left
            // at the default, each element would be read as a List, and since no List converter
            // was found above, the first element throws. An empty array gives an empty list or a
            // zero-length array.
            clazz.isArray || Iterable::class.java.isAssignableFrom(clazz) -> {
                reader.beginArray()
                val list = mutableListOf<Any?>()
                while (reader.hasNext()) {
                    list.add(readJSONObject(reader, childClass))
                }
                reader.endArray()
                if (clazz.isArray) {
                    // The array is built from clazz.componentType while the elements came from
                    // childClass, so the two must agree: for an IntArray class with childClass
                    // Int::class.javaPrimitiveType each boxed Int is unboxed by Array.set, whereas
                    // a type mismatch makes Array.set throw IllegalArgumentException.
                    val array = java.lang.reflect.Array.newInstance(clazz.componentType, list.size)
                    list.forEachIndexed { i, v -> java.lang.reflect.Array.set(array, i, v) }
                    array as T
                } else list as T
            }

            // Keys come from the JSON names and every value is read as childClass, so values of
            // mixed types need a converter instead. A name that occurs twice keeps its last value,
            // and HashMap keeps no key order.
            Map::class.java.isAssignableFrom(clazz) -> {
                reader.beginObject()
                val map = HashMap<String, Any?>()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    val value = readJSONObject(reader, childClass)
                    map[name] = value
                }
                reader.endObject()
                map as T
            }

            else -> {
                // With the default childClass this is clazz itself, which was already found to
                // have no converter, so at that default only the primitive classes and String
                // succeed here, for example fromJSON(reader, Int::class.java) on a number.
                readJSONObject(reader, childClass) as T
            }
        }
    }

    fun <T> fromJSON(
        reader: Reader, clazz: Class<T>, childClass: Class<*> = clazz
    ): T {
        // Closing the JsonReader also closes the Reader passed in, so the caller cannot read from
        // it after this returns.
        JsonReader(reader).use {
            return fromJSON(it, clazz, childClass)
        }
    }

    fun <T> fromJSON(
        json: String, clazz: Class<T>, childClass: Class<*> = clazz
    ): T {
        // The StringReader is closed first by the JsonReader and again by this use block; a second
        // close of a StringReader has no further effect.
        StringReader(json).use {
            return fromJSON(it, clazz, childClass)
        }
    }

    fun <T> fromJSON(
        inStream: InputStream, clazz: Class<T>, childClass: Class<*> = clazz
    ): T {
        // No charset is given, so bytes are decoded with the platform default, which is UTF-8 on
        // Android; inStream is closed along with the readers when this returns.
        InputStreamReader(inStream).use {
            return fromJSON(it, clazz, childClass)
        }
    }
    //endregion


    //region opt
    fun <T> opt(
        reader: JsonReader,
        name: String,
        defaultValue: T,
        getter: (JsonReader) -> T
    ): T {
        // Looks up one field in the current object. If the reader sits at BEGIN_OBJECT it enters
        // the object; otherwise it assumes the caller has already entered it and is positioned
        // before a name. Every value that does not match is skipped whole, nested objects
        // included, and getter must consume exactly the matched value.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            // The first occurrence wins: after a match the loop stops, so a later field with the
            // same name is never looked at.
            if (name == reader.nextName()) {
                // A JSON null under the matching name is handed to getter as it is; the default is
                // used only when the name is absent.
                value = getter.invoke(reader)
                break
            } else {
                reader.skipValue()
            }
        }
        // The object is closed only if no field follows. For {"a":1,"b":2}, asking for "b" skips
        // 1, reads 2, sees END_OBJECT and closes the object; asking for "a" reads 1 and stops with
        // "b" unread, leaving the reader inside the object; asking for "c" skips both, closes the
        // object and returns the default. An empty object {} also returns the default.
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun <T> opt(
        reader: Reader,
        name: String,
        defaultValue: T,
        getter: (JsonReader) -> T
    ): T {
        var value = defaultValue
        // Here the JsonReader and the Reader under it are closed when the block ends, so an object
        // left open by an early match has no lasting effect, but the Reader cannot be reused.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = getter.invoke(it)
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun <T> opt(
        inStream: InputStream,
        name: String,
        defaultValue: T,
        getter: (JsonReader) -> T
    ): T {
        var value = defaultValue
        // Both the InputStreamReader and the JsonReader are closed on the way out, which also
        // closes inStream; getter runs while they are open, so it must finish reading its value
        // inside this call.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = getter.invoke(it)
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun <T> opt(
        json: String,
        name: String,
        defaultValue: T,
        getter: (JsonReader) -> T
    ): T {
        var value = defaultValue
        // Unlike the typed functions below, getter may read an array or an object as the field's
        // value, as long as it consumes that value fully.
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = getter.invoke(it)
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }



    fun optInt(
        reader: JsonReader,
        name: String,
        defaultValue: Int
    ): Int {
        // The same scan as opt, with nextInt reading the value. nextInt also accepts a numeric
        // string such as "7", and throws NumberFormatException for a value that is not a whole
        // int, such as 1.5; a JSON null under the name throws rather than giving the default.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            if (name == reader.nextName()) {
                value = reader.nextInt()
                break
            } else {
                reader.skipValue()
            }
        }
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun optInt(
        reader: Reader,
        name: String,
        defaultValue: Int
    ): Int {
        var value = defaultValue
        // The whole scan runs inside use, so the reader is closed even when nextInt throws on a
        // value that is not an integer.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = it.nextInt()
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun optInt(
        inStream: InputStream,
        name: String,
        defaultValue: Int
    ): Int {
        var value = defaultValue
        // Reading stops once the field is found; the rest of the stream is left unread and the
        // stream is then closed.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextInt()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun optInt(
        json: String,
        name: String,
        defaultValue: Int
    ): Int {
        var value = defaultValue
        // optInt("{\"a\":\"x\",\"n\":3}", "n", 0) skips "x" and returns 3, while optInt("{}", "n",
        // 0) returns 0.
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextInt()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }



    fun optByte(
        reader: JsonReader,
        name: String,
        defaultValue: Byte
    ): Byte {
        // Read as an Int and narrowed without a range check, so 200 gives -56 (200 - 256) and 256
        // gives 0.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            if (name == reader.nextName()) {
                value = reader.nextInt().toByte()
                break
            } else {
                reader.skipValue()
            }
        }
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun optByte(
        reader: Reader,
        name: String,
        defaultValue: Byte
    ): Byte {
        var value = defaultValue
        // The narrowing happens after nextInt, so a number beyond Int range throws inside nextInt
        // instead of wrapping.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = it.nextInt().toByte()
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun optByte(
        inStream: InputStream,
        name: String,
        defaultValue: Byte
    ): Byte {
        var value = defaultValue
        // Only the top level of the object is searched; a field of the same name inside a nested
        // object is skipped along with its parent value.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextInt().toByte()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun optByte(
        json: String,
        name: String,
        defaultValue: Byte
    ): Byte {
        var value = defaultValue
        // optByte("{\"b\":-1}", "b", 0) returns -1 directly, since -1 is already in Byte range.
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextInt().toByte()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }



    fun optShort(
        reader: JsonReader,
        name: String,
        defaultValue: Short
    ): Short {
        // Read as an Int and narrowed, so 40000 gives -25536 (40000 - 65536) and 65536 gives 0.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            if (name == reader.nextName()) {
                value = reader.nextInt().toShort()
                break
            } else {
                reader.skipValue()
            }
        }
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun optShort(
        reader: Reader,
        name: String,
        defaultValue: Short
    ): Short {
        var value = defaultValue
        // A numeric string such as "12" is accepted by nextInt and narrowed like a number.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = it.nextInt().toShort()
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun optShort(
        inStream: InputStream,
        name: String,
        defaultValue: Short
    ): Short {
        var value = defaultValue
        // The default covers only a missing field: an empty input, or a document that starts with
        // an array, makes peek or nextName throw.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextInt().toShort()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun optShort(
        json: String,
        name: String,
        defaultValue: Short
    ): Short {
        var value = defaultValue
        // defaultValue is returned as given, with no narrowing, when the name is missing.
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextInt().toShort()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }



    fun optLong(
        reader: JsonReader,
        name: String,
        defaultValue: Long
    ): Long {
        // nextLong reads the literal as a whole 64-bit number, so an id such as 9007199254740993
        // comes back exactly.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            if (name == reader.nextName()) {
                value = reader.nextLong()
                break
            } else {
                reader.skipValue()
            }
        }
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun optLong(
        reader: Reader,
        name: String,
        defaultValue: Long
    ): Long {
        var value = defaultValue
        // A value with a fraction such as 2.5 throws NumberFormatException rather than being
        // truncated to 2.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = it.nextLong()
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun optLong(
        inStream: InputStream,
        name: String,
        defaultValue: Long
    ): Long {
        var value = defaultValue
        // A numeric string such as "123" is also accepted by nextLong.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextLong()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun optLong(
        json: String,
        name: String,
        defaultValue: Long
    ): Long {
        var value = defaultValue
        // optLong("{\"o\":{\"id\":1},\"id\":2}", "id", 0) skips the nested object with its inner
        // id and returns 2.
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextLong()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }



    fun optFloat(
        reader: JsonReader,
        name: String,
        defaultValue: Float
    ): Float {
        // Read as a Double and narrowed, so 16777217 becomes 16777216.0f because Float cannot hold
        // that integer exactly.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            if (name == reader.nextName()) {
                value = reader.nextDouble().toFloat()
                break
            } else {
                reader.skipValue()
            }
        }
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun optFloat(
        reader: Reader,
        name: String,
        defaultValue: Float
    ): Float {
        var value = defaultValue
        // nextDouble accepts whole numbers and numeric strings, so 3 and "3" both give 3.0f.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = it.nextDouble().toFloat()
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun optFloat(
        inStream: InputStream,
        name: String,
        defaultValue: Float
    ): Float {
        var value = defaultValue
        // A number too large for Float, such as 1e40, passes nextDouble and becomes
        // Float.POSITIVE_INFINITY after narrowing.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextDouble().toFloat()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun optFloat(
        json: String,
        name: String,
        defaultValue: Float
    ): Float {
        var value = defaultValue
        // Skipped values are never converted, so a field of another type elsewhere in the object
        // does not affect the result.
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextDouble().toFloat()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }



    fun optDouble(
        reader: JsonReader,
        name: String,
        defaultValue: Double
    ): Double {
        // Integers above 2^53 lose precision here, so 9007199254740993 reads as
        // 9007199254740992.0.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            if (name == reader.nextName()) {
                value = reader.nextDouble()
                break
            } else {
                reader.skipValue()
            }
        }
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun optDouble(
        reader: Reader,
        name: String,
        defaultValue: Double
    ): Double {
        var value = defaultValue
        // A numeric string such as "2.5" is parsed by nextDouble and gives 2.5.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = it.nextDouble()
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun optDouble(
        inStream: InputStream,
        name: String,
        defaultValue: Double
    ): Double {
        var value = defaultValue
        // A JSON null under the name throws inside nextDouble; the stream is still closed by the
        // use blocks.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextDouble()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun optDouble(
        json: String,
        name: String,
        defaultValue: Double
    ): Double {
        var value = defaultValue
        // optDouble("{\"x\":1}", "y", -1.0) skips 1 and returns -1.0.
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextDouble()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }



    fun optBoolean(
        reader: JsonReader,
        name: String,
        defaultValue: Boolean
    ): Boolean {
        // nextBoolean accepts only the literals true and false; a string "true" or a number 1
        // under the name throws instead of converting.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            if (name == reader.nextName()) {
                value = reader.nextBoolean()
                break
            } else {
                reader.skipValue()
            }
        }
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun optBoolean(
        reader: Reader,
        name: String,
        defaultValue: Boolean
    ): Boolean {
        var value = defaultValue
        // Since the first occurrence is used, {"on":true,"on":false} gives true.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = it.nextBoolean()
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun optBoolean(
        inStream: InputStream,
        name: String,
        defaultValue: Boolean
    ): Boolean {
        var value = defaultValue
        // Both readers and inStream are closed when this returns, whether the field was found or
        // not.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextBoolean()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun optBoolean(
        json: String,
        name: String,
        defaultValue: Boolean
    ): Boolean {
        var value = defaultValue
        // optBoolean("{\"a\":0,\"b\":false}", "b", true) skips 0 and returns false.
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextBoolean()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }



    fun optChar(
        reader: JsonReader,
        name: String,
        defaultValue: Char
    ): Char {
        // Keeps the first character of the string, so "xyz" gives 'x'; an empty string has no
        // index 0 and throws.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            if (name == reader.nextName()) {
                value = reader.nextString()[0]
                break
            } else {
                reader.skipValue()
            }
        }
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun optChar(
        reader: Reader,
        name: String,
        defaultValue: Char
    ): Char {
        var value = defaultValue
        // nextString also returns numbers as their text, so a field holding 5 gives '5' and 42
        // gives '4'.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = it.nextString()[0]
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun optChar(
        inStream: InputStream,
        name: String,
        defaultValue: Char
    ): Char {
        var value = defaultValue
        // A field holding true, an array or an object makes nextString throw, because only string
        // and number tokens are accepted.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextString()[0]
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun optChar(
        json: String,
        name: String,
        defaultValue: Char
    ): Char {
        var value = defaultValue
        // optChar("{\"c\":\"q\"}", "c", ' ') returns 'q', and with the name "d" it returns the
        // blank default.
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextString()[0]
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }



    fun optString(
        reader: JsonReader,
        name: String,
        defaultValue: String
    ): String {
        // nextString returns numbers as their text, so 12 gives "12", while a literal such as true
        // or null throws.
        var value = defaultValue
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
        }
        while (reader.hasNext()) {
            if (name == reader.nextName()) {
                value = reader.nextString()
                break
            } else {
                reader.skipValue()
            }
        }
        if (reader.peek() == JsonToken.END_OBJECT) {
            reader.endObject()
        }
        return value
    }

    fun optString(
        reader: Reader,
        name: String,
        defaultValue: String
    ): String {
        var value = defaultValue
        // The reader is closed when the block ends, even if nextString throws on a value that is
        // not a string.
        JsonReader(reader).use {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
            }
            while (it.hasNext()) {
                if (name == it.nextName()) {
                    value = it.nextString()
                    break
                } else {
                    it.skipValue()
                }
            }
            if (it.peek() == JsonToken.END_OBJECT) {
                it.endObject()
            }
        }
        return value
    }

    fun optString(
        inStream: InputStream,
        name: String,
        defaultValue: String
    ): String {
        var value = defaultValue
        // The returned String is fully read before the stream is closed, so it stays valid after
        // this returns.
        InputStreamReader(inStream).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextString()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }

    fun optString(
        json: String,
        name: String,
        defaultValue: String
    ): String {
        var value = defaultValue
        // optString("{\"a\":{\"b\":\"x\"},\"b\":\"y\"}", "b", "") skips the nested object and
        // returns "y".
        StringReader(json).use { reader ->
            JsonReader(reader).use {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                }
                while (it.hasNext()) {
                    if (name == it.nextName()) {
                        value = it.nextString()
                        break
                    } else {
                        it.skipValue()
                    }
                }
                if (it.peek() == JsonToken.END_OBJECT) {
                    it.endObject()
                }
            }
        }
        return value
    }
    //endregion

}
