/*
 * Gives the process one SQLite database, named by init, which must run before any database is
 * requested. A lazily built open helper creates the version-tracking table when the file is first
 * created. The writable handle is cached and reused. Each readable request opens its own read-only
 * connection on the path read from a writable handle.
 */
package com.fenlenor.orm

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.fenlenor.extensions.createTable
import com.fenlenor.util.ContextHolder

object DBHelper {
    private lateinit var mDbName: String

    /**
     * Resolved once, on first use, by opening a writable handle and reading its path; use closes
     * that handle afterwards.
     */
    private val dbPath by lazy {
        getWritableDatabase().use { db ->
            db.path()
        }
    }

    private val openHelper by lazy {
        object :
            SQLiteOpenHelper(ContextHolder.get() as Context, mDbName, null, 1) {
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

            }

            override fun onCreate(db: SQLiteDatabase) {
                db.createTable(
                    TableVersionScheme.TABLE_NAME,
                    ifNotExists = true,
                    TableVersionScheme.NAME to "TEXT UNIQUE",
                    TableVersionScheme.VERSION to "INTEGER"
                )
            }
        }
    }
    @Volatile
    private var writableDatabase: Database? = null

    fun init(dbName: String) {
        mDbName = dbName
    }

    @Synchronized
    fun getWritableDatabase(): Database {
        val oldDb = writableDatabase
        // A cached handle is reused only while it is open and writable; if acquireReference fails,
        // a new handle is opened instead.
        val db = if (oldDb != null && oldDb.isOpen() && !oldDb.isReadOnly()) {
            try {
                oldDb.acquireReference()
                oldDb
            } catch (e: Exception) {
                Database(openHelper.writableDatabase)
            }
        } else {
            val db = Database(openHelper.writableDatabase)
            db.enableWriteAheadLogging()
            db
        }
        // Only a newly opened handle replaces the cached one.
        if (db != oldDb) {
            writableDatabase = db
        }
        return db
    }

    fun getReadableDatabase(): Database {
        // Each call opens a separate connection, which the caller must close.
        val db = Database(SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY))
        db.enableWriteAheadLogging()
        return db
    }
}
