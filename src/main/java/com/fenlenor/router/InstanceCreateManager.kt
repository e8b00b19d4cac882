/*
 * Keeps creators keyed by a class predicate. createInstance uses the first creator whose predicate
 * matches, in the map's unspecified iteration order, and sets the bundle as arguments on a
 * Fragment result. It falls back to the public no-argument constructor when nothing matches or the
 * creator returns null.
 */
package com.fenlenor.router

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.util.concurrent.ConcurrentHashMap

object InstanceCreateManager {

    private val createMap = ConcurrentHashMap<(Class<*>) -> Boolean, InstanceCreate>()

    fun addCreate(predicate: (Class<*>) -> Boolean, create: InstanceCreate) {
        createMap[predicate] = create
    }

    fun createInstance(clazz: Class<*>, bundle: Bundle): Any {
        var b = false
        var instance: Any? = null
        createMap.forEach { (predicate, create) ->
            if (!b && predicate(clazz)) {
                b = true
                instance = create(clazz, bundle)
                if (instance is Fragment) {
                    (instance as Fragment).arguments = bundle
                }
            }
        }
        if (instance == null) {
            // An instance built here does not get the bundle as arguments, even when it is a
            // Fragment.
            instance = clazz.getConstructor().newInstance()
        }
        return instance!!
    }
}
