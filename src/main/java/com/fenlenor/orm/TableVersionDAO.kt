/*
 * Stores each table's version as one row keyed by table name in the bookkeeping table, and missing
 * rows read as version 0.
 */
package com.fenlenor.orm

import android.content.ContentValues

internal object TableVersionDAO {

    fun getVersion(db: Database, tableName: String): Int {
        var ver = 0
        db.query(true, TableVersionScheme.TABLE_NAME, arrayOf(TableVersionScheme.VERSION),
            "${TableVersionScheme.NAME}=?", arrayOf(tableName), "", "", "", "").use {
            // Column 0 is VERSION, the only selected column, and any extra matching rows are
            // ignored.
            if (it.count >= 1) {
                it.moveToFirst()
                ver = it.getInt(0)
            }
        }
        return ver
    }

    fun insertOrUpdate(db: Database, tableName: String, version: Int) {
        val values = ContentValues()
        values.put(TableVersionScheme.NAME, tableName)
        values.put(TableVersionScheme.VERSION, version)
        val cnt = db.update(TableVersionScheme.TABLE_NAME, values, "${TableVersionScheme.NAME}=?", arrayOf(tableName))
        // When no row was updated, none exists yet, so insert one instead.
        if (cnt <= 0) {
            db.insert(TableVersionScheme.TABLE_NAME, values)
        }
    }

}
