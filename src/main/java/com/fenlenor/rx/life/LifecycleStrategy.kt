/*
 * Names the four strategy values that RxSource carries into each wrapping observer.
 */
package com.fenlenor.rx.life

// 策略
enum class LifecycleStrategy {
    MISSING,
    BUFFER,
    DROP,
    LATEST;
}
