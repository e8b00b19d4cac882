/*
 * Keeps two caches: the last applied attribute values per view, held in a weak map so views can
 * still be collected, and attribute setters registered per view class. setAttributeValue2 compares
 * a new value with the cached one. When they differ, it returns a deferred action that finds the
 * most specific setter, applies the value, and records it only if the setter reports success.
 * Values and setters use separate locks.
 */
package com.fenlenor.android.renderer

import android.view.View
import com.fenlenor.util.Reflect
import java.util.HashMap
import java.util.WeakHashMap
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

object ViewAttributeManager {
    private val mValueLock: ReadWriteLock = ReentrantReadWriteLock()
    private val mSetterLock: ReadWriteLock = ReentrantReadWriteLock()
    private val mViewAttributeValueCache: WeakHashMap<View, HashMap<String, Any?>> = WeakHashMap()
    private val mViewAttributeSetterCache: HashMap<Class<*>, HashMap<String, AttributeSetter>> = HashMap()

    /**
     * 注册　View 的 class Attribute setter
     */
    fun registerAttributeSetter(viewClass: Class<out View>, attributeName: String, setter: AttributeSetter) {
        mSetterLock.writeLock().withLock {
            mViewAttributeSetterCache.getOrPut(viewClass, { HashMap() })[attributeName] = setter
        }
    }

    /**
     * 通过特定的View class 和 Attribute 获取 最匹配的AttributeSetter
     */
    fun getAttributeSetter(viewClass: Class<out View>, attributeName: String): AttributeSetter {
        return try {
            mSetterLock.readLock().withLock {

                // 1. find all match
                val matchAttributeSetters = mViewAttributeSetterCache.filter {
                    it.key.isAssignableFrom(viewClass) && it.value.containsKey(attributeName)
                }
                // 2. max Assignable selector
                matchAttributeSetters.map { it.key to it.value[attributeName]!! }.reduce { acc, new ->
                    if (acc.first.isAssignableFrom(new.first)) {
                        new
                    } else {
                        acc
                    }
                }.second
            }
        } catch (e: Exception) {
            // Also reached when nothing matches, because reduce throws on an empty list, so
            // unregistered attributes fall back to reflection.
            ReflectAttributeSetter
        }
    }

    fun <T> getAttributeValue(view: View, attributeName: String): T? {
        mValueLock.writeLock().withLock {
            // The cast is unchecked, so a stored value of another type only fails where the caller
            // uses it as T.
            return mViewAttributeValueCache[view]?.get(attributeName) as T?
        }
    }

    fun <T : Any> getAttributeValue(view: View, attributeName: String, defValue: T): T {
        mValueLock.writeLock().withLock {
            // Calls the one-argument overload, which takes the same write lock again; this works
            // because the lock is reentrant.
            return getAttributeValue(view, attributeName) ?: defValue
        }
    }

    fun setAttributeValue(view: View, attributeName: String, attributeValue: Any) {
        mValueLock.writeLock().withLock {
            mViewAttributeValueCache.getOrPut(view, { HashMap() })[attributeName] = attributeValue
        }
    }

    fun removeAttributeValue(view: View, attributeName: String) {
        mValueLock.writeLock().withLock {
            mViewAttributeValueCache[view]?.remove(attributeName)
        }
    }

    fun setAttributeValue2(view: View, attributeName: String, attributeValue: Any): (() -> Unit)? {
        // Null tells the caller that nothing needs applying, because the cached value already
        // equals the new one.
        if (getAttributeValue<Any>(view, attributeName) == attributeValue) {
            return null
        }
        // The setter is looked up only when the action runs. A failed set leaves the cache
        // unchanged, so a later call with the same value is not skipped.
        return {
            if (getAttributeSetter(view::class.java, attributeName)
                != attributeValue && getAttributeSetter(view::class.java, attributeName)
                    .setValue(view, attributeName, attributeValue) == true
            ) {
                setAttributeValue(view, attributeName, attributeValue)
            }
        }
    }

    interface AttributeSetter {
        fun setValue(view: View, attributeName: String, attributeValue: Any): Boolean
    }


    object ReflectAttributeSetter : AttributeSetter {

        @Suppress("UNCHECKED_CAST")
        private val viewSetterCache = HashMap<Class<*>, HashMap<String, ((View, Any) -> Boolean)>>()

        override fun setValue(view: View, attributeName: String, attributeValue: Any): Boolean {
            val classSetters = viewSetterCache.getOrPut(view::class.java, { HashMap() })
            val cachedSetter = classSetters[attributeName]
            if (cachedSetter == null) {
                val reflect = Reflect.on(view)
                // For attribute text this builds setText and setTextListener; an empty attribute
                // name throws here.
                val capitalizedName = "${attributeName.first().toUpperCase()}${attributeName.substring(1)}"
                val setterMethodNames = mutableListOf(
                    "set$capitalizedName",
                    "set${capitalizedName}Listener"
                )
                // Finding a name already invokes the setter on this view, so a first successful
                // call needs no second invocation.
                val setterMethodName = setterMethodNames.find { it ->
                    reflect.call(it, attributeValue).success
                }
                if (setterMethodName == null) {
                    // Caching a lambda that always returns false means later calls for this class
                    // skip the reflective search.
                    classSetters[attributeName] = { _, _ -> false }
                    return false
                }
                classSetters[attributeName] = { setterView, setterAttributeValue ->
                    Reflect.on(setterView).call(setterMethodName, setterAttributeValue).success
                }
                return true
            }
            return cachedSetter(view, attributeValue)
        }
    }
}
