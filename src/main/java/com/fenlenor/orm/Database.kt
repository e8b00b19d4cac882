package com.fenlenor.orm

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteProgram
import android.database.sqlite.SQLiteStatement
import android.database.sqlite.SQLiteTransactionListener
import com.fenlenor.RefCloseable
import com.fenlenor.extensions.clear
import com.fenlenor.log.Logger
import com.fenlenor.util.PhoneUtil

/**
 *   orm database
 * */
class Database(private val db: SQLiteDatabase) : RefCloseable() {

    /**
     *  Return true if the database opened.
     *
     * @return True if the database is opened.
     */
    fun isOpen(): Boolean {
        return db.isOpen
    }

    /**
     * Return true if the database opened as read only.
     *
     * @return True if the database opened as read only.
     */
    fun isReadOnly(): Boolean {
        return db.isReadOnly
    }

    init {
        // Holds its own reference so the underlying database stays open while this wrapper is in
        // use, even if another holder releases theirs.
        db.acquireReference()
    }

    override fun onAllReferencesReleased() {
        // Drops the reference taken in init; close then drops the one held since the database was
        // opened.
        db.releaseReference()
        db.close()
    }

    /**
     *
     *    begin transaction with begin, commit and rollback callbacks
     *
     *  */
    fun beginTransaction(onBegin: () -> Unit = {}, onCommit: () -> Unit = {}, onRollback: () -> Unit = {}) {
        // The callbacks run when the transaction begins, commits or rolls back.
        db.beginTransactionWithListener(object : SQLiteTransactionListener {
            override fun onBegin() {
                onBegin.invoke()
            }

            override fun onCommit() {
                onCommit.invoke()
            }

            override fun onRollback() {
                onRollback.invoke()
            }
        })
    }

    /**
     *
     *    end transaction
     *
     *  */
    fun endTransaction() {
        // Commits only if setTransactionSuccessful was called since the matching begin; otherwise
        // the transaction rolls back.
        db.endTransaction()
    }

    fun setTransactionSuccessful() {
        db.setTransactionSuccessful()
    }

    /**
     * Returns true if the current thread has a transaction pending.
     */
    fun inTransaction(): Boolean {
        return db.inTransaction()
    }

    /**
     * transaction """
     * db.transaction { db.insert(table,contentValues) }""",
     */
    fun transaction(onBegin: () -> Unit = {}, onCommit: () -> Unit = {}, onRollback: () -> Unit = {}, code: Database.() -> Unit) {
        // Any exception from code is logged and not rethrown. setTransactionSuccessful is then
        // skipped, so endTransaction rolls the work back and the caller gets no error.
        try {
            beginTransaction(onBegin, onCommit, onRollback)
            code(this)
            setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.printThrowable(e)
        } finally {
            endTransaction()
        }
    }

    /**
     * Compiles a SQL statement into a reusable pre-compiled statement.
     */
    fun compileStatement(sql: String): SQLiteStatement {
        return db.compileStatement(sql)
    }

    /**
     * Gets the path to the database file.
     */
    fun path(): String {
        return db.path
    }

    /**
     * 默认是关闭WAL的
     * 开启Write-Ahead Logging (WAL) 模式，
     * 进入WAL模式后便不会再回到普通的rollback模式了，
     * 除非重新手动调用disableWriteAheadLogging方法
     * 必须满足手机SDK >= 11
     */
    fun enableWriteAheadLogging() = if (PhoneUtil.phoneSDK >= 11) db.enableWriteAheadLogging() else false


    /**
     * 关闭WAL模式
     * 必须满足手机SDK >= 11
     */
    fun disableWriteAheadLogging() {
        // On SDK below 11 this does nothing. enableWriteAheadLogging and
        // isWriteAheadLoggingEnabled return false there without touching the database.
        if (PhoneUtil.phoneSDK >= 11)
            db.disableWriteAheadLogging()
    }

    /**
     * Returns whether Write-Ahead Logging (WAL) mode is enabled on the database.
     * 必须满足手机SDK >= 11
     */
    fun isWriteAheadLoggingEnabled() = if (PhoneUtil.phoneSDK >= 11) db.isWriteAheadLoggingEnabled else false

    /**
     * execSQL
     *
     * @param sql sql
     */
    fun execSQL(sql: String) {
        try {
            db.execSQL(sql)
        } catch (e: Exception) {
            Logger.printThrowable(e, sql)
            throw e
        }
    }

    /**
     * execSQLAndResult
     *
     * @param sql  sql
     * @param exec callback
     * @return result
     */
    fun <R> execSQLAndResult(sql: String, exec: SQLiteStatement.() -> R): R {
        try {
            // A new statement is compiled on every call. Failures are logged with the SQL text and
            // then rethrown.
            return compileStatement(sql).use { exec(it) }
        } catch (e: Exception) {
            Logger.printThrowable(e, sql)
            throw e
        }
    }

    /**
     * Convenience method for inserting a row into the database.
     */
    fun insert(table: String, values: ContentValues): Long {
        val (sql, bindArgs) = SQLBuilder.insert(table, values)
        return execSQLAndResult(sql) {
            // Each value is bound to its placeholder, counting from 1.
            bindArgs.forEachIndexed { index, arg ->
                bindBlob(index + 1, arg)
            }
            executeInsert()
        }
    }

    /**
     * Convenience method for updating rows in the database.
     */
    fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<out Any?>?): Int {
        val (sql, bindArgs) = SQLBuilder.update(table, values, whereClause, whereArgs)
        return execSQLAndResult(sql) {
            // Each blob value is bound to its placeholder, counting from 1.
            bindArgs.forEachIndexed { index, arg ->
                bindBlob(index + 1, arg)
            }
            executeUpdateDelete()
        }
    }

    /**
     * Convenience method for deleting rows in the database.
     */
    fun delete(table: String, whereClause: String?, whereArgs: Array<out Any?>?): Int {
        return execSQLAndResult(SQLBuilder.delete(table, whereClause, whereArgs)) { executeUpdateDelete() }
    }

    /**
     * Query the given table, returning a [Cursor] over the result set.
     */
    fun query(distinct: Boolean, table: String, columns: Array<String>, selection: String?,
              selectionArgs: Array<out Any?>? = null, groupBy: String, having: String?,
              orderBy: String, limit: String?): Cursor {
        return rawQuery(SQLBuilder.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit), null)
    }

    /**
     * Runs the provided SQL and returns a [Cursor] over the result set.
     */
    fun rawQuery(sql: String, selectionArgs: Array<out Any?>?): Cursor {
        // Arguments are bound inside the factory, once the query is compiled, so
        // rawQueryWithFactory itself receives no selection args.
        val factory = SQLiteDatabase.CursorFactory { _, masterQuery, editTable, query ->
            bindArgs(query, selectionArgs)
            SQLiteCursor(masterQuery, editTable, query)
        }
        try {
            return db.rawQueryWithFactory(factory, sql, null, "")
        } catch (e: Exception) {
            Logger.printThrowable(e, sql)
            throw e
        }
    }

    private fun bindArgs(program: SQLiteProgram, args: Array<out Any?>?) {
        args?.forEachIndexed { index, arg ->
            val value: Any? = arg
            // Order matters: Double and Float must match before Number, or 2.5 would bind as the
            // long 2. Boolean is not a Number, so it needs its own branch and binds as 1 or 0.
            when (value) {
                // SQLite placeholders are numbered from 1, hence index + 1.
                null -> program.bindNull(index + 1)
                is ByteArray -> program.bindBlob(index + 1, value)
                is Double -> program.bindDouble(index + 1, value)
                is Float -> program.bindDouble(index + 1, value.toDouble())
                is Number -> program.bindLong(index + 1, value.toLong())
                is Boolean -> program.bindLong(index + 1, if (value) 1L else 0L)
                else -> program.bindString(index + 1, value.toString())
            }
        }
    }

    /**
     * count
     * @param table table
     * @param whereClause where
     * @param whereArgs args
     * @return count of table
     */
    fun count(table: String, whereClause: String, whereArgs: Array<out Any?>?): Long {
        var sql = "SELECT COUNT(*) FROM `$table`"
        // A blank clause counts the whole table. The clause is inserted as written, so values must
        // go through ? placeholders and whereArgs.
        if (whereClause.isNotBlank()) {
            sql += " WHERE $whereClause"
        }
        return execSQLAndResult(sql) {
            bindArgs(this, whereArgs)
            simpleQueryForLong()
        }
    }

    private fun isExist(name: String, type: String): Boolean {
        // sqlite_master lists tables, views, indexes and triggers, so one query serves all four
        // checks.
        return count("sqlite_master", "type=? and name=?", arrayOf<Any>(type, name)) > 0
    }

    /**
     * is table exist
     */
    fun isTableExist(tableName: String): Boolean = isExist(tableName, "table")

    /**
     * is view exist
     */
    fun isViewExist(name: String): Boolean = isExist(name, "view")

    /**
     * is index exist
     */
    fun isIndexExist(name: String): Boolean = isExist(name, "index")

    /**
     * is trigger exist
     */
    fun isTriggerExist(name: String): Boolean = isExist(name, "trigger")

    /**
     * clear table
     *
     * @param tableName table name
     */
    fun clear(tableName: String) {
        db.clear(tableName)
    }

    fun lastInsertRowId(): Long {
        // The value is per connection and is 0 if nothing has been inserted on it yet.
        return execSQLAndResult("SELECT last_insert_rowid()") { simpleQueryForLong() }
    }
}
