/*
 * Room database at schema version 1 with a single RequestLog table, reached through its
 * RequestDao.
 */
package com.garrolia.remotelog.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [RequestLog::class],
    version = 1,
)
abstract class NetLogDatabase : RoomDatabase() {
    abstract fun requestDao(): RequestDao

}
