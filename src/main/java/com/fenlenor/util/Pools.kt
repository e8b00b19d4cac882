/*
 * Object pools: a list-backed pool hands out stored instances or creates new ones, and takes them
 * back up to a size limit. A subclass wraps both operations in a lock on the pool. use and
 * useWithResult pair one acquire with one release around a body.
 */
package com.fenlenor.util

/**
 * 对象池
 */
class Pools {

    interface Pool<T> {
        /**
         * 从池子里获取一个对象，池子为空时新建一个
         */
        fun acquire(): T

        /**
         * 将对象放回到池子里
         */
        fun release(instance: T): Boolean

        fun use(body: (T) -> Unit) {
            val element = acquire()
            body(element)
            release(element)
        }

        fun <R> useWithResult(body: (T) -> R): R {
            val element = acquire()
            val result = body(element)
            release(element)
            return result
        }
    }

    open class SimplePool<T> @JvmOverloads constructor(
            private val maxSize: Int,
            private val create: () -> T,
            private val clean: (T) -> Unit = {},
            private val contains: (List<T>, T) -> Boolean = { list, element -> list.contains(element) }
    ) : Pool<T> {

        private val mPool by lazy { ArrayList<T>(maxSize) }

        override fun acquire(): T {
            // Takes the element at index 0, so the earliest released instance is reused first; an
            // empty pool calls create.
            return if (mPool.isNotEmpty()) mPool.removeAt(0) else create()
        }

        override fun release(instance: T): Boolean {
            // Releasing an instance that is already stored, as judged by the contains predicate,
            // throws IllegalStateException.
            if (contains(mPool, instance)) {
                throw IllegalStateException("Already in the pool!")
            }
            // With maxSize 2 and two stored items, a third release returns false and skips clean,
            // so that instance is not pooled.
            return if (mPool.size < maxSize) {
                clean(instance)
                mPool.add(instance)
            } else {
                false
            }
        }
    }

    class SynchronizedPool<T> @JvmOverloads constructor(
            maxSize: Int,
            create: () -> T,
            clean: (T) -> Unit = {},
            contains: (List<T>, T) -> Boolean = { list, element -> list.contains(element) }
    ) : SimplePool<T>(maxSize, create, clean, contains) {

        override fun acquire(): T {
            // Locks on the pool object itself, so acquire and release calls never interleave.
            synchronized(this) {
                return super.acquire()
            }
        }

        override fun release(instance: T): Boolean {
            synchronized(this) {
                return super.release(instance)
            }
        }
    }
}
