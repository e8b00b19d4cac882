/*
 * Activity that turns its launching intent and each new intent into a route, opens it with
 * Router.on(route).start(this) when non-empty, and then finishes. getRoute builds "path?query"
 * from the data URI (path without its leading slash) or, if there is no data, from the extras, and
 * returns "" when there are neither.
 */
package com.fenlenor.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.net.Uri
import com.fenlenor.extensions.toMap

open class RouterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent: Intent = intent
        onNewIntent(intent)
    }

    protected open fun onNav(route: String) {
        if (route.isNotEmpty()) {
            Router.on(route)
                .start(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onNav(intent.getRoute())
        finish()
    }
}

internal fun Intent.getRoute(): String {
    return data?.let { data ->
        "${data.path?.removePrefix("/") ?: ""}?${data.encodedQuery ?: ""}"
    } ?: extras?.let { extras ->
        val path = extras.getString(Router.EXTRAS_KEY_PATH, "")
        // Booleans become T or F and values are URI-encoded: extras {__PATH__="home", a=true, n="x
        // y"} give "home?a=T&n=x%20y", with pairs in toMap's order.
        val query = extras.toMap().entries.filterNot { it.key == Router.EXTRAS_KEY_PATH }.let {
            it.joinToString("&") { entry ->
                val value = entry.value.let { v -> if (v is Boolean) (if (v) "T" else "F") else v.toString() }
                "${entry.key}=${Uri.encode(value)}"
            }
        }
        return "${path}?${query}"
    } ?: ""
}
