/*
 * Room DAO for request logs. An insert replaces any row whose key clashes, one query empties the
 * table, and paged reads list the highest id first.
 */
package com.garrolia.remotelog.room

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RequestDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(log: RequestLog)

    @Query("DELETE FROM RequestLog")
    fun clearAll()

    @Query("SELECT * FROM RequestLog ORDER BY id desc")
    fun getAllByDataSource(): DataSource.Factory<Int, RequestLog>
}
