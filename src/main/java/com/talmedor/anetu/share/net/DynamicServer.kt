/*
 * Lists backend hosts, each with a release URL and a test URL. toString returns the
 * RemoteConfig.serverMap entry keyed by the constant's name, and falls back to the release URL
 * when that entry is absent.
 */
package com.talmedor.anetu.share.net

import com.garrolia.dynamicserver.data.RemoteConfig

enum class DynamicServer(private val release: String, private val test: String) {
    ANETU_HOST("https://user.alpha.example", "https://user.test.beta.example:7443"),
    MESSAGE_PUSH_URL("http://PushCenter.beta.example:6001", "http://PushCenterTest.beta.example:6001"),
    H5_URL("http://vas.h5.alpha.example", "http://wxbind.beta.example"),
    FINANCIAL_H5_URL("http://yw.gamma.example:8370", "http://203.0.113.34:8085");

    override fun toString(): String {
        return RemoteConfig.serverMap[name] as String? ?: release
    }
}
