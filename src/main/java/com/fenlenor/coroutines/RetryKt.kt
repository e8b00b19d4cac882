package com.fenlenor.coroutines

import com.fenlenor.Predicates
import kotlinx.coroutines.delay
import kotlin.math.roundToLong

/**
 * @param times максимальное количество ретраев
 * @param initialDelay начальная задержка в мс
 * @param maxDelay максимальная задержка в мс
 * @param factor множитель на каждой итерации применения задержки
 * @param isRetry возвращает true нужно ли повторить выполнение
 * @param block выполняемый код
 */
public suspend fun <T> retry(
    times: Int = 1,
    initialDelay: Long = 100L,
    maxDelay: Long = 1000L,
    factor: Double = 2.0,
    isRetry: (Exception) -> Boolean = Predicates.ALWAYS,
    block: suspend () -> T
): T {
    // Delays grow after each failed attempt: with the defaults they are 100, 200, 400, 800, then
    // capped at 1000 ms.
    var currentDelay = initialDelay
    // The block runs up to times + 1 times; times = 0 runs it once and rethrows on failure. A
    // negative value never reaches zero, so only isRetry ends the loop.
    var currentTries = times
    while (true) {
        try {
            return block()
        } catch (e: Exception) {
            if (currentTries == 0 || isRetry(e).not()) throw e
            currentTries--
        }
        delay(currentDelay)
        currentDelay = (currentDelay * factor)
            .roundToLong()
            .coerceAtMost(maxDelay)
    }
}
