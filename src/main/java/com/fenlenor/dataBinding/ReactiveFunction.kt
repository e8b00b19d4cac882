/*
 * Adapts a Kotlin lambda to RxJava's Function interface, passing each value straight to it.
 */
package com.fenlenor.dataBinding

import io.reactivex.functions.Function

internal class ReactiveFunction internal constructor(
    private val function: (Any?) -> Any?
) : Function<Any?, Any?> {
    override fun apply(t: Any): Any? {
        return function.invoke(t)
    }
}
