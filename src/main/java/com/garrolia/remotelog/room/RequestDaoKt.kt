/*
 * Builds the NetLog.db Room database lazily and caches its DAO in a file-level variable. A call
 * with no context returns null until some earlier call has supplied one.
 */
@file:JvmName("RequestDaoKt")

package com.garrolia.remotelog.room

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private var dao: RequestDao? = null
fun getDb(context: Context? = null): RequestDao? {
    // The build happens only once. Contexts passed after the DAO exists are ignored.
    if (dao == null && context != null) {
        val migration1 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        dao = Room.databaseBuilder(context.applicationContext, NetLogDatabase::class.java, "NetLog.db")
            .allowMainThreadQueries()
            .addMigrations(migration1).build()
            .requestDao()
    }
    return dao
}
