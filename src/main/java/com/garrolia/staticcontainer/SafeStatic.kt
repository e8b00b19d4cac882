/*
 * Stores values in one shared map keyed by name, so every SafeStatic with the same name, such as
 * getStaticData's class name, shares one slot.
 */
package com.garrolia.staticcontainer

class SafeStatic<T>(private val name: String = "") {
    var value: T
        set(value) {
            staticContainer[name] = value
        }
        get() = staticContainer[name] as T

    companion object {
        @JvmStatic
        var staticContainer = mutableMapOf<String, Any?>()
    }
}

 inline fun <reified T> getStaticData(): SafeStatic<T> {
    return SafeStatic<T>(T::class.java.name)
}
