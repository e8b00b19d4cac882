package com.garrolia.debugutil.data

/**
 * A named set of test servers: each of [servers] reads "release address=test address".
 */
data class TestServer(val name: String = "", val servers: List<String> = emptyList())
