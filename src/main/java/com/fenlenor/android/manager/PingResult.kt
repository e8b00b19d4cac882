package com.fenlenor.android.manager

/**
 * As a data class, equality and copy() cover all five fields.
 */
data class PingResult(
    val remoteHost: String,//远端地址或IP
    val remotePort: Int,//远端端口
    val reachable: Boolean,//是否可达
    val error: String,//请求超时等错误信息
    val time: Long,//ping 消耗的时间
)
