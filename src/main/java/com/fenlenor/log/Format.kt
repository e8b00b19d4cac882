/*
 * Turns log inputs into arrays of text lines for display. The call-stack filters cut a raw stack
 * trace down to a window of frames, and callStackFormat draws those frames as an indented tree.
 * logMessageFormat and throwableFormat turn messages and exceptions into lines, pretty-printing
 * JSON or XML where the text parses as either. messageBoxFormat then frames groups of these lines
 * in a box. The two Android filters read the package name from ContextHolder, so they rely on
 * ContextHolder.get() returning a context.
 */
package com.fenlenor.log

import com.fenlenor.extensions.toHex
import com.fenlenor.functional.Optional
import com.fenlenor.functional.getOrDefault
import com.fenlenor.functional.or
import com.fenlenor.util.ContextHolder

import java.io.PrintWriter
import java.io.StringReader
import java.io.StringWriter

import javax.xml.XMLConstants
import javax.xml.transform.OutputKeys
import javax.xml.transform.Source
import javax.xml.transform.Transformer
import javax.xml.transform.TransformerConfigurationException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

import org.json.JSONArray
import org.json.JSONObject

/**
 * Frames outside the app package are dropped wherever they occur, even between app frames; only
 * then is the list cut to depth.
 */
fun androidPackageNameCallStackFilter(stackTraceArray: Array<StackTraceElement>, depth: Int): Array<StackTraceElement> {
    val packageName = ContextHolder.get().packageName
    return stackTraceArray.filter { it.className.startsWith(packageName) }.take(depth).toTypedArray()
}

/**
 * Everything before the first app frame is skipped, and every frame after it is kept whatever its
 * package. Example: [sys, app, sys, app] with depth 3 gives [app, sys, app].
 */
fun untilAndroidPackageNameCallStackFilter(stackTraceArray: Array<StackTraceElement>, depth: Int): Array<StackTraceElement> {
    val packageName = ContextHolder.get().packageName

    val ret = mutableListOf<StackTraceElement>()
    var f = false
    for (it in stackTraceArray) {
        when {
            f -> ret.add(it)
            else -> if (it.className.startsWith(packageName)) {
                ret.add(it)
                f = true
            }
        }
    }
    return ret.take(depth).toTypedArray()
}

/**
 * Skips the frames before the first Logger-package frame and the run of Logger frames itself, then
 * collects from the first frame after it. Example: [A, L1, L2, B, C] with depth 2 gives [B, C]. If
 * no frame is in the Logger package, the result is empty.
 */
fun simpleCallStackFilter(stackTraceArray: Array<StackTraceElement>, depth: Int): Array<StackTraceElement> {
    val packageName = Logger::class.java.`package`.name // 获取 Logger 的包名

    val ret = ArrayList<StackTraceElement>(stackTraceArray.size) // 通过源大小创建结果集

    var i = false // 选择器
    var j = true // 指示器

    for (it in stackTraceArray) {
        if (!i && it.className.startsWith(packageName)) { // 当 选择器 没被触发 (属于上层)，执行以下操作
            i = true // 触发 选择器
        }

        if (j && i && !it.className.startsWith(packageName)) { // 当 指示器被触发，选择器被触发，实际调用堆栈已找到，则关闭开关调用堆栈
            j = false // 关闭 指示器
        }

        if (!j && ret.size < depth) { // 当 指示器关闭，则执行以下操作
            ret.add(it) // 将 调用堆栈 加入 结果集
        }
    }

    return ret.toTypedArray()
}

/**
 * Keeps the first depth frames unchanged.
 */
fun noCallStackFilter(stackTraceArray: Array<StackTraceElement>, depth: Int): Array<StackTraceElement> =
    stackTraceArray.take(depth).toTypedArray()


/**
 * Output puts the outermost caller first. With three frames the prefixes are "┌ ", "├─ " and "└──
 * ". A single frame gets no prefix, and an empty array gives an empty result.
 */
fun callStackFormat(stackTraceArray: Array<StackTraceElement>): Array<String> {
    val length = stackTraceArray.count()
    val stackStringList = stackTraceArray
        .reversed() // 将 调用堆栈 倒转
        .map { "${it.className} (${it.fileName}:${it.lineNumber})" } // 将 调用堆栈 转换为 String

    return if (length == 1) stackStringList.toTypedArray()
    else (0..length - 1)
        .map { i ->
            when (i) {
                0 -> "┌" // 当 当前迭代 为 第0个 时，使用 ┌ 节点符号
                length - 1 -> "└" + "─".repeat(i) // 末尾的节点 使用 └ 符号
                else -> "├" + "─".repeat(i) // 中间的节点 使用 ├ 符号
            }
        }
        .zip(stackStringList)
        .map { it.first + " " + it.second }
        .toTypedArray()
}

////////////////////////////////////////////////////////////////////////////////////////////

private fun jsonFormat(json: String) = when {
    // Only the first character picks the parser, so input with leading whitespace is rejected.
    // toString(4) indents each level by four spaces.
    json.startsWith("{") -> JSONObject(json).toString(4)
    json.startsWith("[") -> JSONArray(json).toString(4)
    else -> throw IllegalArgumentException("不是合法的 JSON 数据: $json")
}

private fun xmlFormat(xml: String): String {
    val xmlInput: Source = StreamSource(StringReader(xml))
    val xmlOutput = StreamResult(StringWriter())
    val factory = TransformerFactory.newInstance()
    try {
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true) // 禁止访问外部实体
    } catch (e: TransformerConfigurationException) {
        // 当前实现不支持该特性时忽略
    }
    val transformer: Transformer = factory.newTransformer()
    transformer.apply {
        setOutputProperty(OutputKeys.INDENT, "yes")
        // This key is specific to the Apache/Xalan transformer, and other implementations may
        // ignore it.
        setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4")
    }
    transformer.transform(xmlInput, xmlOutput)
    // The identity transform usually writes the XML declaration with no break after it, so this
    // adds a line break after the first '>'.
    return xmlOutput.writer.toString().replaceFirst(">", ">${System.lineSeparator()}")
}

private fun stringFormat(str: String): Array<String> {
    // Both parses are always attempted. Any exception makes that attempt empty, and getOrDefault
    // falls back to the raw text when neither gives a value.
    val jsonFormat = try {
        Optional.ofNullable(jsonFormat(str))
    } catch (e: Exception) {
        if (e is InterruptedException) Thread.currentThread().interrupt()
        Optional.None
    }
    val xmlFormat = try {
        Optional.ofNullable(xmlFormat(str))
    } catch (e: Exception) {
        if (e is InterruptedException) Thread.currentThread().interrupt()
        Optional.None
    }
    return (jsonFormat or xmlFormat).getOrDefault(str).split(System.lineSeparator()).toTypedArray()
}

/**
 * Handles nested collections and arrays recursively. Null becomes the string "null", and map
 * values are converted with toString rather than recursed into.
 */
private fun collectionFormat(collection: Collection<*>): JSONArray = JSONArray().apply {
    collection.forEachIndexed { index, it ->
        when (it) {
            null -> put(index, "null")
            is ByteArray -> put(
                index, it.toHex()
                    .reversed()
                    // 从末尾起每两个字符前插入一个空格
                    .foldIndexed("") { i, acc, c -> if (i % 2 == 1) " $c$acc" else "$c$acc" }
                    .trim()
            )
            is Collection<*> -> put(index, collectionFormat(it))
            is Array<*> -> put(index, collectionFormat(it.toList()))
            is Map<*, *> -> put(index, JSONObject().apply {
                for (pair in it) put(
                    if (pair.key == null) "null" else pair.key.toString(),
                    if (pair.value == null) "null" else pair.value.toString()
                )
            })
            else -> put(index, it.toString())
        }
    }
}

/**
 * Collections, arrays and maps become four-space JSON, which is then passed through stringFormat
 * to split it into lines. ByteArray is not an Array<*>, so it reaches its own branch.
 */
fun logMessageFormat(msg: Any) = when (msg) {
    is String -> stringFormat(msg)
    is Collection<*> -> collectionFormat(msg).toString(4).let(::stringFormat)
    is Array<*> -> collectionFormat(msg.toList()).toString(4).let(::stringFormat)
    is ByteArray -> arrayOf(
        msg.toHex()
            .reversed()
            // 从末尾起每两个字符前插入一个空格
            .foldIndexed("") { i, acc, c -> if (i % 2 == 1) " $c$acc" else "$c$acc" }
            .trim()
    )
    is Map<*, *> -> (JSONObject().apply {
        for (pair in msg) put(
            if (pair.key == null) "null" else pair.key.toString(),
            if (pair.value == null) "null" else pair.value.toString()
        )
    }).toString(4).let(::stringFormat)
    else -> arrayOf(msg.toString())
}

/**
 * Follows the cause chain until a throwable has no cause, or is its own cause, and prints only
 * that innermost stack trace.
 */
fun throwableFormat(e: Throwable): Array<String> = StringWriter().use { x ->
    PrintWriter(x).use { y ->
        var throwable = e
        while (true) {
            val cause = throwable.cause ?: throwable
            if (cause == throwable) {
                cause.printStackTrace(y)
                y.flush()
                break
            }
            throwable = cause
        }
    }
    x.toString()
}.split(System.lineSeparator()).toTypedArray()

/**
 * Each line is prefixed "║ " with no right border. A separator goes between groups, and dropLast
 * removes the one after the last group, so an empty list yields just the head and foot.
 */
fun messageBoxFormat(msgList: List<Array<String>>): Array<String> {
    // 0..255 之间的字符宽度为 1，其余为 2
    val strLen = { str: String ->
        str.toCharArray().map { c -> if (c.toInt() in 0..255) 1 else 2 }.sum()
    }

    val list = msgList.filter { it.isNotEmpty() }

    // Example: the longest line "abc你" measures 3+2=5, giving width 9. With no lines the width
    // falls back to 10+4=14.
    val width = (list.flatMap { it.map(strLen) }.maxOrNull() ?: 10) + 4

    val head = mutableListOf("╔" + "═".repeat(width) + "╗").toTypedArray()
    val sp = mutableListOf("╠" + "═".repeat(width) + "╣").toTypedArray()
    val foot = mutableListOf("╚" + "═".repeat(width) + "╝").toTypedArray()

    return list.fold(head) { a, b ->
        a + b.map { "║ ${it.trimEnd()}" }.toTypedArray() + sp
    }.dropLast(if (list.isEmpty()) 0 else 1).toTypedArray() + foot
}
