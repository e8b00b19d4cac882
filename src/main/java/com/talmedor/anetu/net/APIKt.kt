/*
 * Applies a RemoteConfig server list: each entry with a releaseValue passes it and its value to
 * updateApi, and any entry without one is skipped with a long toast.
 */
@file:JvmName("APIKt")

package com.talmedor.anetu.net

import android.widget.Toast

import com.garrolia.apiholder.ApiHolderUtil
import com.garrolia.dynamicserver.data.RemoteConfig
import com.talmedor.anetu.share.AppBase

fun ApiHolderUtil<*>.updateServer(testServer: RemoteConfig) {
    testServer.toServers()
        .forEach {
            if (it.releaseValue != null) {
                updateApi(it.releaseValue!!, it.value)
            } else {
                Toast.makeText(AppBase.context, "updateServer failed", Toast.LENGTH_LONG).show()
            }
        }
}
