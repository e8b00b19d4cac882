/*
 * A poolable event that stores its type, target, name, value and two extra arguments as entries in
 * one string-keyed map. Instances come from obtain() and go back to a per-class pool through
 * recycle(), which clears the map first. Equality and hash depend only on the map contents, so two
 * events with identical arguments are equal.
 */
package com.fenlenor.android.mvi

import androidx.collection.ArrayMap
import java.util.LinkedList
import kotlin.reflect.KClass

open class Event {

    /**
     * Every property lives in this map, so clearing it in recycle() resets the whole event.
     */
    private val mArgs = ArrayMap<String, Any>()

    companion object {


        private const val TYPE = "__type__"

        private const val TARGET = "__target__"

        private const val NAME = "__name__"

        private const val VALUE = "__value__"


        private const val ARG1 = "__arg1__"

        private const val ARG2 = "__arg2__"

        fun create(): Event {
            // Taken from the pool, so its type already equals the simple class name.
            return obtain(Event::class.java)
        }

        fun create(type: String): Event {
            return create().setType(type)
        }
    }

    open fun recycle() {
        // Locks the same map that obtain() locks, so pool updates from different threads do not
        // interleave.
        synchronized(mPools) {
            mArgs.clear()
            // Return this instance to the pool so obtain() can reuse it
            if (mPoolSize < MAX_POOL_SIZE) {
                var sPools = mPools[javaClass]
                if(sPools == null){
                    sPools = LinkedList<Event>()
                    mPools[javaClass] = sPools
                }
                sPools.add(this)
                mPoolSize++
            }
        }
    }

    fun setArg(name: String, value: Any): Event {
        mArgs[name] = value
        return this
    }

    fun <T> getArg(name: String): T? {
        // Unchecked cast: a wrong T surfaces only where the caller uses the result.
        return mArgs[name] as T?
    }

    fun <T> getArg(name: String, defaultValue: T): T {
        return getArg(name) ?: defaultValue
    }

    fun <T> requireArg(name: String): T {
        return mArgs[name] as T
    }

    fun setType(type: String): Event {
        return setArg(TYPE, type)
    }

    fun getType(): String {
        return getArg(TYPE, "")
    }

    fun <T: Any> setTarget(target: T): Event {
        return setArg(TARGET, target)
    }

    fun <T> getTarget(): T {
        return requireArg(TARGET)
    }

    fun setName(name: String): Event {
        return setArg(NAME, name)
    }

    fun getName(): String {
        return getArg(NAME, "")
    }

    fun <T: Any> setValue(value: T): Event {
        return setArg(VALUE, value)
    }

    fun <T> getValue(): T {
        return requireArg(VALUE)
    }

    fun <T: Any> setArg1(arg1: T): Event {
        return setArg(ARG1, arg1)
    }

    fun <T> getArg1(): T {
        return requireArg(ARG1)
    }

    fun <T: Any> setArg2(arg2: T): Event {
        return setArg(ARG2, arg2)
    }

    fun <T> getArg2(): T {
        return requireArg(ARG2)
    }

    fun isType(klass: Class<*>): Boolean {
        // obtain() stores the simple class name as the type, so an event from
        // obtain(FocusChangedEvent::class.java) matches isType(FocusChangedEvent::class).
        return getType() == klass.simpleName
    }
    fun isType(klass: KClass<*>): Boolean {
        return isType(klass.java)
    }

    override fun hashCode(): Int {
        return mArgs.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other != null && other is Event && mArgs == other.mArgs
    }
}
