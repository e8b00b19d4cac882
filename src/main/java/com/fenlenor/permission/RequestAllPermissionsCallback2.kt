package com.fenlenor.permission

import com.fenlenor.android.Callback

private class RequestAllPermissionsCallback2(private val callback: Callback<Boolean>) :
    Callback<List<Pair<String, Boolean>>> {
    /**
     * True only when every permission was granted. An empty result also gives true.
     */
    override fun invoke(result: List<Pair<String, Boolean>>) =
        callback(result.all { it.second })
}
