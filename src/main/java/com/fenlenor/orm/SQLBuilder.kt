/*
 * Builds SQLite statement strings by writing argument values straight into the SQL text as
 * literals. The one exception is byte arrays in insert and update: they become '?' placeholders
 * and are returned alongside the SQL so the caller can bind them in order. sqlArgumentToString
 * renders literals for every path except insert. The applyArguments overloads use it to fill named
 * {key} markers or positional '?' markers. applyArgs and appendWhere add null and blank handling,
 * so delete, update and query can add an optional WHERE clause.
 */
package com.fenlenor.orm

import android.content.ContentValues
import java.util.regex.Matcher
import java.util.regex.Pattern

object SQLBuilder {

  /**
   * Group 1 is empty and only holds the lookbehind, which rejects a brace preceded by a backslash.
   * Group 2 captures the name. An escaped "\{...}" is never matched, so it is copied through with
   * its backslash.
   */
  private val ARG_PATTERN = Pattern.compile("((?<!\\\\))\\{([^\\{}]+)\\}")

  /**
   * Boolean is tested before Number, so true becomes 'T', not a number. Collections and arrays
   * become parenthesized lists for IN, with each element rendered recursively. Null elements are
   * dropped from collections and object arrays, so listOf(1, null, "a'b") gives (1, 'a''b').
   */
  fun sqlArgumentToString(arg: Any?): String {
    return when (arg) {
      null -> "NULL"
      // Single quotes are doubled so the value cannot end the literal early.
      is String, is Char -> "'${arg.toString().replace("'", "''")}'"
      is Boolean -> if (arg) "'T'" else "'F'"
      is Collection<*> -> arg.filterNotNull().joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is BooleanArray -> arg.joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is CharArray -> arg.joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is ByteArray -> arg.joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is ShortArray -> arg.joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is IntArray -> arg.joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is LongArray -> arg.joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is FloatArray -> arg.joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is DoubleArray -> arg.joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is Array<*> -> arg.filterNotNull().joinToString(prefix = "(", postfix = ")") { sqlArgumentToString(it) }
      is Number -> arg.toString()
      else -> "'${arg.toString().replace("'", "''")}'"
    }
  }

  /**
   * Simplistic version of String#format that only replaces notated arguments.
   * Syntax for arguments is {name}, where name contains no braces.
   * Note that "\{" can be used to escape "{".
   *
   *
   * The following example would produce "name = 'World'":<br></br>
   * <pre>`
   * SQLBuilder.applyArguments("name = {world}", "world" to "World")
   * `</pre>
   *
   * @param whereClause The pattern string to format.
   * @param args        Name-value pairs.
   * @return The populated string pattern.
   */
  fun applyArguments(whereClause: String, vararg values: Pair<String, Any?>): String {
    return applyArguments(whereClause, values.toMap())
  }

  fun applyArguments(whereClause: String, args: Map<String, Any?>): String {
    val matcher = ARG_PATTERN.matcher(whereClause)
    val buffer = StringBuffer(whereClause.length)
    while (matcher.find()) {
      val key = matcher.group(2)
      // A missing key and a key mapped to null both throw here, so NULL cannot be substituted by
      // name.
      val value = args[key] ?: throw IllegalStateException("Can't find a value for key $key")
      // Quote any replacement strings so slashes are not treated as escapes.
      matcher.appendReplacement(buffer, Matcher.quoteReplacement(matcher.group(1) + sqlArgumentToString(value)))
    }

    matcher.appendTail(buffer)
    return buffer.toString()
  }

  /**
   * 参数的数量必须和形参个数一致
   */
  fun applyArguments(selection: String, selectionArgs: Array<out Any?>): String {
    if (selection.isBlank()) {
      return ""
    } else if (selectionArgs.isEmpty()) {
      return selection
    } else {
      val sqlBuilder = StringBuilder()
      var tempSelectionArgsIndex = 0
      // Each '?' takes the next argument, left to right, so "a = ? AND b = ?" with [1, "x"] gives
      // "a = 1 AND b = 'x'". A '?' inside a quoted literal is replaced too. More markers than
      // arguments throws an index exception, and extra arguments are ignored.
      selection.forEach {
        if (it == '?') {
          sqlBuilder.append(sqlArgumentToString(selectionArgs[tempSelectionArgsIndex++]))
        } else {
          sqlBuilder.append(it)
        }
      }
      return sqlBuilder.toString()
    }
  }

  /**
   * A null or blank clause gives "", which callers treat as no WHERE. Null or empty args return
   * the clause unchanged.
   */
  fun applyArgs(whereClause: String?, whereArgs: Array<out Any?>?): String {
    return if (whereClause.isNullOrBlank()) {
      ""
    } else if (whereArgs.isNullOrEmpty()) {
      whereClause
    } else {
      applyArguments(whereClause!!, whereArgs as Array<Any>)
    }
  }

  // Blob values are written as '?' placeholders and returned separately for binding.
  fun insert(table: String, values: ContentValues): Pair<String, Array<ByteArray>> {
    // Columns come from keySet and values from valueSet, two traversals of the same ContentValues,
    // so they line up by position. Blob placeholders and the returned blob array are in the same
    // order. For example, name="Al" then pic=bytes gives (`name`, `pic`) VALUES ('Al', ?) and one
    // blob.
    return StringBuilder()
        .append("INSERT INTO `$table` ")
        .append(values.keySet().joinToString(prefix = "(", postfix = ")") { "`$it`" })
        .append(" VALUES ")
        .append(values.valueSet().map { it.value }.joinToString(prefix = "(", postfix = ")") {
          when (it) {
            is String, is Char -> "'${it.toString().replace("'", "''")}'"
            is ByteArray -> "?"
            is Boolean -> if (it) "'T'" else "'F'"
            else -> it?.toString() ?: "NULL"
          }
        }).toString() to (values.valueSet()
        .map { it.value }
        .filterIsInstance<ByteArray>()
        .toTypedArray())
  }

  // Appends a WHERE clause only when the applied clause is not blank.
  fun String.appendWhere(whereClause: String?, whereArgs: Array<out Any?>?): String {
    val appliedWhereClause = applyArgs(whereClause, whereArgs)
    return if (appliedWhereClause.isNotBlank()) {
      "$this WHERE $appliedWhereClause"
    } else {
      this
    }
  }

  // Blob values are written as '?' placeholders and returned separately for binding, as in insert.
  fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<out Any?>?): Pair<String, Array<ByteArray>> {
    return StringBuilder()
        .append("UPDATE `$table` SET ")
        .append(values.keySet().map {
          // Blobs become '?' here. Only the where clause is passed through argument substitution,
          // so these markers survive and match the returned array in key order.
          it to values[it].let { v -> if (v is ByteArray) "?" else sqlArgumentToString(v) }
        }.joinToString { "`${it.first}`=${it.second}" })
        .toString()
        .appendWhere(whereClause, whereArgs) to (values.keySet()
        .map { values[it] }
        .filterIsInstance<ByteArray>()
        .toTypedArray())
  }

  /**
   * With a blank or null where clause the statement has no WHERE and removes every row of the
   * table.
   */
  fun delete(table: String, whereClause: String?, whereArgs: Array<out Any?>?): String {
    return "DELETE FROM `$table`".appendWhere(whereClause, whereArgs)
  }

  /**
   * Clauses are appended in SQL order and blank ones are skipped. Column names are joined with ",
   * " without quoting, and an empty array selects *. groupBy and orderBy must be non-null but may
   * be blank.
   */
  fun query(distinct: Boolean, table: String, columns: Array<out String>, selection: String?, selectionArgs: Array<out Any?>? = null, groupBy: String,
            having: String?, orderBy: String, limit: String?): String {
    val queryStringBuilder = StringBuilder()
    queryStringBuilder.append("SELECT")
    if (distinct) {
      queryStringBuilder.append(" DISTINCT")
    }
    queryStringBuilder.append(" ")
    queryStringBuilder.append(if (columns.isEmpty()) "*" else columns.joinToString())
    queryStringBuilder.append(" FROM `$table`")
    val appliedSelection = applyArgs(selection, selectionArgs)
    if (appliedSelection.isNotBlank()) {
      queryStringBuilder.append(" WHERE $appliedSelection")
    }

    if (groupBy.isNotBlank()) {
      queryStringBuilder.append(" GROUP BY ")
      queryStringBuilder.append(groupBy)
    }

    if (!having.isNullOrBlank()) {
      queryStringBuilder.append(" HAVING ")
      queryStringBuilder.append(having)
    }

    if (orderBy.isNotBlank()) {
      queryStringBuilder.append(" ORDER BY ")
      queryStringBuilder.append(orderBy)
    }

    if (!limit.isNullOrBlank()) {
      queryStringBuilder.append(" LIMIT ")
      queryStringBuilder.append(limit)
    }

    return queryStringBuilder.toString()
  }

}
