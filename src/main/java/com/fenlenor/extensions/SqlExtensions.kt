/*
 * Kotlin extensions for Android Cursor and SQLiteDatabase. Cursor helpers read a cell according to
 * its SQLite storage type and gather the current row into a map. The database helpers build schema
 * statements for indexes, tables, views, columns and triggers by interpolating names into SQL text
 * for execSQL. Existence checks query sqlite_master with bound parameters. Other helpers read the
 * last inserted rowid and throw to abort work.
 */
package com.fenlenor.extensions

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

fun Cursor.getColumnValue(index: Int): Any? {
    // SQL NULL returns null first, so the type switch only sees non-null cells; FLOAT comes back
    // as Double and INTEGER as Long, so a stored 5 returns 5L.
    if (isNull(index)) return null
    val value:Any? = when(getType(index)) {
        //double
        Cursor.FIELD_TYPE_FLOAT -> getDouble(index)
        Cursor.FIELD_TYPE_INTEGER -> getLong(index)
        Cursor.FIELD_TYPE_STRING -> getString(index)
        Cursor.FIELD_TYPE_BLOB -> getBlob(index)
        /**
         * #define FIELD_TYPE_NULL 0
         */
        else -> null
    }
    return value
}

/**
 * 把单行结果转化为map，不建议使用
 */
fun Cursor.toMap(): Map<String, Any?> {
    // Reads only the row the cursor is positioned on, so the caller must move it first; a repeated
    // column name keeps the last column's value.
    val columnCount = columnCount
    val map = HashMap<String, Any?>()
    for (p in 0..columnCount-1) {
        map[getColumnName(p)] = getColumnValue(p)
    }
    return map
}

fun SQLiteDatabase.createIndex(tableName: String, indexName: String, vararg column: String): Unit
        = execSQL("CREATE INDEX $indexName ON `$tableName`(${column.joinToString()})")

/**
 * Each pair becomes "column order", e.g. ("ts", "DESC") yields "ts DESC", joined with ", ".
 */
fun SQLiteDatabase.createIndex(tableName: String, indexName: String, vararg column: Pair<String, String>): Unit
        = execSQL("CREATE INDEX $indexName ON `$tableName`(${column.joinToString{"${it.first} ${it.second}"}})")

fun SQLiteDatabase.createUniqueIndex(tableName: String, indexName: String, vararg column: String): Unit
        = execSQL("CREATE UNIQUE INDEX $indexName ON `$tableName`(${column.joinToString()})")

fun SQLiteDatabase.createUniqueIndex(tableName: String, indexName: String, vararg column: Pair<String, String>): Unit
        = execSQL("CREATE UNIQUE INDEX $indexName ON `$tableName`(${column.joinToString{"${it.first} ${it.second}"}})")

fun SQLiteDatabase.dropIndex(indexName: String): Unit = execSQL("DROP INDEX IF EXISTS `$indexName`")

/**
 * For example, createTable("t", true, "id" to "INTEGER PRIMARY KEY") runs "CREATE TABLE IF NOT
 * EXISTS t(id INTEGER PRIMARY KEY)".
 */
fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean, vararg fields: Pair<String, String>)
        = execSQL("CREATE TABLE ${if(ifNotExists) "IF NOT EXISTS" else ""} $tableName(${fields.joinToString{"${it.first} ${it.second}"}})")

fun SQLiteDatabase.createView(viewName: String, ifNotExists: Boolean = true, sql: String)
        = execSQL("CREATE VIEW ${if(ifNotExists) "IF NOT EXISTS" else ""} ${viewName.replace("`", "``")} AS $sql")

fun SQLiteDatabase.dropView(viewName: String): Unit = execSQL("DROP VIEW IF EXISTS `$viewName`")

fun SQLiteDatabase.clear(tableName: String): Unit = execSQL("delete from $tableName")

fun SQLiteDatabase.lastInsertRowId(): Long {
    // last_insert_rowid() reports the most recent successful insert on this connection, and
    // returns 0 if there has been none.
    val query = rawQuery("SELECT last_insert_rowid()", null)
    query.use {
        query.moveToFirst()
        return query.getLong(0)
    }
}

/**
 * Returns Nothing, so it can stand wherever a value is expected; it throws a plain Throwable that
 * carries `msg` after a fixed message.
 */
fun SQLiteDatabase.transactionFail(msg: String = ""): Nothing {
    throw Throwable("数据库事务中操作失败，取消事务提交：$msg")
}

fun SQLiteDatabase.attachDatabase(databaase: String, alias: String): Unit
        = execSQL("ATTACH DATABASE `$databaase` as $alias;")

fun SQLiteDatabase.detachDatabase(alias: String): Unit = execSQL("DETACH DATABASE `$alias`;")

fun SQLiteDatabase.addColumn(tableName: String, vararg values: Pair<String, String>)
{
    if (values.isNotEmpty()) {
        // Issues one ALTER statement per pair, because SQLite adds one column per ALTER TABLE; an
        // empty vararg issues no statements.
        for(p in values) execSQL("ALTER TABLE $tableName ADD COLUMN ${p.first} ${p.second};")
    }
}

private fun SQLiteDatabase.isExist(name: String, type: String): Boolean {
    val s = arrayOf(type, name)
    // COUNT(*) always yields exactly one row, so moveToFirst succeeds; the bound parameters are
    // the type first, then the name.
    rawQuery("SELECT COUNT(*) AS count FROM sqlite_master WHERE type=? and name =?", s).use {
        it.moveToFirst()
        return it.getLong(0) > 0
    }
}

fun SQLiteDatabase.isTableExist(tableName: String): Boolean = isExist(tableName, "table")

fun SQLiteDatabase.isViewExist(name: String): Boolean = isExist(name, "view")

fun SQLiteDatabase.isIndexExist(name: String): Boolean = isExist(name, "index")

fun SQLiteDatabase.isTriggerExist(name: String): Boolean = isExist(name, "trigger")

fun SQLiteDatabase.createTrigger(triggerName: String, tableName: String, event: TriggerEvent)
        = TriggerBuilder(this, triggerName, tableName, event)

fun SQLiteDatabase.dropTrigger(triggerName: String): Unit = execSQL("DROP TRIGGER ${triggerName};")
