package com.fenlenor.coroutines

import kotlinx.coroutines.sync.Mutex

/**
 * Следит, чтобы выполнялась единственная задача.
 * Следующие задачи ждут завершения текущей
 */
class SingleRunner {

    private val mutex = Mutex()

    /** Запускает задачу после предыдущей */
    suspend fun <T> afterPrevious(block: suspend () -> T): T {
        // Locking happens before try, so a lock cancelled while waiting never reaches unlock.
        // Mutex is not reentrant: calling afterPrevious from inside block suspends forever.
        mutex.lock()
        try {
            return block()
        } finally {
            mutex.unlock()
        }
    }
}
