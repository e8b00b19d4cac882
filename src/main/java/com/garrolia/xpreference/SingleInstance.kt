/*
 * Keeps one loaded preference object per class in a process-wide cache keyed by class name. It
 * loads the object through XPreferences on first request and writes it back through XPreferences
 * on save. Both loading and saving pass a flag from isStaticXPref, which compares the class's
 * loader with the boot loader and with the loader of the innermost base context.
 */
package com.garrolia.xpreference

import android.content.Context
import android.content.ContextWrapper
import java.util.WeakHashMap

abstract class SingleInstance : XPref {
    companion object {
        @Transient
        private val instanceCache = WeakHashMap<String, Any?>()
        @JvmStatic
        fun clearBuffer(cls: Class<*>? = null) {
            if (cls != null) {
                instanceCache.remove(cls.name)
            } else {
                instanceCache.clear()
            }
        }

        @JvmStatic
        fun <T : Any> get(context: Context, cls: Class<T>): T {
            val value = instanceCache[cls.name] ?: XPreferences.get(
                context,
                cls,
                context.isStaticXPref(cls)
            ).also {
                instanceCache[cls.name] = it
            }
            return cls.cast(value)!!
        }

        @JvmStatic
        operator fun <T: Any> get(cls: Class<T>) : T? {
            // Reads only the cache and never loads, so it returns null until get(context, cls) has
            // stored that class.
            return cls.cast(instanceCache[cls.name])
        }

        inline fun <reified T : Any> get(context: Context): T {
            return get(context, T::class.java)
        }

        inline fun <reified T : Any> get(): T? = get(T::class.java)

        @JvmStatic
        fun save(context: Context, data: Any) {
            XPreferences.put(context, data, context.isStaticXPref(data.javaClass))
        }
    }

    fun save(context: Context) {
        save(context,this)
    }
    @Suppress("unused")
    fun clearBuffer() {
        clearBuffer(javaClass)
    }
}

// 获取类所在的classloader是BootClassLoader 且 classloader == Context.getClassLoader() 都可以判断为全局类
fun Context.isStaticXPref(cls: Class<*>): Boolean {
    if (cls.classLoader?.javaClass?.name == "java.lang.BootClassLoader") return true
    var contentLoader: java.lang.ClassLoader? = null
    var tmp: Context? = this
    // Unwraps ContextWrapper layers down to the first context that is not a wrapper, and compares
    // against that context's class loader.
    while (tmp != null) {
        if (tmp is ContextWrapper) {
            tmp = tmp.baseContext
        } else {
            contentLoader = tmp.classLoader
            break
        }
    }
    return cls.classLoader == contentLoader
}
