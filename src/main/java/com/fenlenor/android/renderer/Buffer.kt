/*
 * Collects items into a current collection and hands it off whole. getAndSwap returns the filled
 * collection and installs an empty one, taken from a pool or newly created. Callers give used
 * collections back through recycle. One read-write lock guards both the current collection and the
 * pool.
 */
package com.fenlenor.android.renderer

import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

class Buffer<T> constructor(private val poolSize: Int) {
    private val lock: ReadWriteLock = ReentrantReadWriteLock()
    /**
     * Holds cleared collections for reuse. recycle stops adding once the pool holds poolSize, so
     * with poolSize 2 a third returned collection is dropped.
     */
    private val bufferPool: ArrayList<MutableCollection<T>> = ArrayList(poolSize)
    private var currentBuffer: MutableCollection<T>

    init {
        currentBuffer = obtainBuffer()
    }

    private fun obtainBuffer(): MutableCollection<T> {
        lock.writeLock().withLock {
            return if (bufferPool.isEmpty()) {
                ArrayList<T>()
            } else {
                bufferPool.removeAt(bufferPool.size - 1)
            }
        }
    }

    fun recycle(buffer: MutableCollection<T>) {
        lock.writeLock().withLock {
            if (bufferPool.size < poolSize) {
                buffer.clear()
                bufferPool.add(buffer)
            }
        }
    }

    fun add(item: T) {
        lock.writeLock().withLock {
            // Duplicates are skipped by a linear scan of the current collection.
            if (!currentBuffer.contains(item)) {
                currentBuffer.add(item)
            }
        }
    }

    fun remove(item: T) {
        lock.writeLock().withLock {
            currentBuffer.remove(item)
        }
    }

    fun remove(items: Collection<T>) {
        lock.writeLock().withLock {
            currentBuffer.removeAll(items)
        }
    }

    fun clear() {
        lock.writeLock().withLock {
            currentBuffer.clear()
        }
    }

    fun size(): Int {
        lock.readLock().withLock {
            return currentBuffer.size
        }
    }

    fun isEmpty(): Boolean {
        return size() == 0
    }

    fun getAndSwap(): MutableCollection<T> {
        lock.writeLock().withLock {
            val returnBuffer = currentBuffer
            // The write lock is reentrant, so obtainBuffer can take it again while this method
            // holds it.
            currentBuffer = obtainBuffer()
            return returnBuffer
        }
    }
}
