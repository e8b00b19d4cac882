/*
 * Describes how one entity type maps to a table: its name, version and create SQL, ContentValues
 * conversion, Cursor reading and primary key assignment.
 */
package com.fenlenor.orm

import android.content.ContentValues
import android.database.Cursor

interface IScheme<T> {
    val tableName : String

    val version: Int

    val updateFieldNames: Array<String>

    fun toContentValues(obj : T, insert: Boolean) : ContentValues

    fun setPrimaryKey(value: T, id: Long)

    fun fromCursor(cursor: Cursor) : T

    val createTableSQL: String
}
