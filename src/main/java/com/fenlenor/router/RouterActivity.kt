package com.fenlenor.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle

open class RouterActivity : Activity() {

    /**
     * Forwards the route from its launch intent, then finishes.
     */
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
        onNav(getRoute(intent))
        // Finishes even when the route is empty.
        finish()
    }
}
