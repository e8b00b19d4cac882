package com.garrolia.xintent

import kotlin.reflect.KClass

/**
 * The handle a step of a [Waterfall] gets, as receiver and as argument: [next] hands the step's
 * result on and runs the next step, [end] stops and runs the end block.
 */
class Flow internal constructor(private val waterfall: Waterfall) {
    /** The result of the previous step. */
    val preResult: Any? get() = waterfall.results.lastOrNull()

    @JvmName("getPreResultAs")
    fun <T> getPreResult(): T = preResult as T

    /** The result of the step at index (the first step is 0). */
    fun <T> getResult(index: Int): T = waterfall.results.getOrNull(index) as T

    /** The first result that is an instance of cls. */
    fun <T : Any> getResult(cls: KClass<T>): T? =
        waterfall.results.firstOrNull { cls.javaObjectType.isInstance(it) } as T?

    fun next(data: Any? = null) = waterfall.next(data)

    fun end() = waterfall.end()
}

/**
 * Steps that run one after another: the first runs as soon as it is added, each next one when the
 * step before calls next (at once if it is already added, else when it is added). The end block
 * runs on end(), or after the last step calls next.
 */
class Waterfall {
    internal val results = mutableListOf<Any?>()
    private val steps = mutableListOf<Flow.(Flow) -> Unit>()
    private var onEnd: ((Flow, Flow) -> Unit)? = null
    private var ended = false
    private val flow = Flow(this)

    fun flow(block: Flow.(Flow) -> Unit): Waterfall {
        steps.add(block)
        if (!ended && steps.size == results.size + 1) block(flow, flow)
        return this
    }

    @JvmName("flow2")
    fun flow(block: (Flow, Flow) -> Any?): Waterfall = flow { block(this, it) }

    @JvmName("flowT")
    fun <T> flow(block: Flow.(Flow) -> Unit): Waterfall = flow(block)

    @JvmName("flowT2")
    fun <T> flow(block: (Flow, Flow) -> Any?): Waterfall = flow(block)

    fun onEnd(block: (Flow, Flow) -> Unit): Waterfall {
        onEnd = block
        if (ended || steps.size == results.size) end()
        return this
    }

    internal fun next(data: Any?) {
        results.add(data)
        if (results.size < steps.size) steps[results.size](flow, flow)
        else if (onEnd != null) end()
    }

    internal fun end() {
        ended = true
        onEnd?.also { onEnd = null }?.invoke(flow, flow)
    }

    companion object {
        fun flow(block: Flow.(Flow) -> Unit) = Waterfall().flow(block)

        @JvmName("flow2")
        fun flow(block: (Flow, Flow) -> Any?) = Waterfall().flow(block)

        @JvmName("flowT")
        fun <T> flow(block: Flow.(Flow) -> Unit) = Waterfall().flow(block)

        @JvmName("flowT2")
        fun <T> flow(block: (Flow, Flow) -> Any?) = Waterfall().flow(block)
    }
}
