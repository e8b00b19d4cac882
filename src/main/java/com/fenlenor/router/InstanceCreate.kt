package com.fenlenor.router

import android.os.Bundle

/**
 * Builds an instance of clazz from bundle, or returns null.
 */
typealias InstanceCreate = (clazz: Class<*>, bundle: Bundle) -> Any?
