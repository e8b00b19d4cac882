/*
 * A Firewall returns true to block navigation to that route, class, intent and bundle.
 */
package com.fenlenor.router

import android.content.Intent
import android.os.Bundle

typealias Firewall = (route: String, clazz: Class<*>, intent: Intent, bundle: Bundle) -> Boolean
