package com.garrolia.dynamicserver.data

/**
 * A named test setting from the config server. For a server setting each value reads
 * "release address=address to use instead".
 */
data class RemoteConfig(val name: String = "", val values: List<String> = emptyList()) {

    class Server(val releaseValue: String?, val value: String)

    fun toServers(): List<Server> = values.map {
        val i = it.indexOf('=')
        if (i < 0) Server(null, it) else Server(it.substring(0, i), it.substring(i + 1))
    }

    override fun toString(): String = name

    companion object {
        /** server name -> address used instead of its release address */
        @JvmStatic
        val serverMap: MutableMap<String, Any?> = HashMap()
    }
}
