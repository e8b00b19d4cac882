package com.garrolia.remotelog.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One logged request: the user it was made for, what it sent and the answer's status code. */
@Entity
data class RequestLog(
    val user: String,
    val method: String,
    val url: String,
    val params: String?,
    val code: Int,
    val time: Long = System.currentTimeMillis(),
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
)
