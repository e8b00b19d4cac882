package com.fenlenor.router

import android.content.Intent
import android.net.Uri
import com.fenlenor.extensions.toMap

internal fun Intent.getRoute(): String {
    // A data URI takes precedence over extras; its query stays encoded, matching how extra values
    // are encoded below.
    return data?.let { data ->
        "${data.path?.removePrefix("/") ?: ""}?${data.encodedQuery ?: ""}"
    } ?: extras?.let { extras ->
        val path = extras.getString("__PATH__", "")
        val query = extras.toMap().entries.filterNot { it.key == "__PATH__" }.let {
            it.joinToString("&") { entry ->
                "${entry.key}=${Uri.encode(entry.value.toString())}"
            }
        }
        return "${path}?${query}"
    } ?: ""
}
