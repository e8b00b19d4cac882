package com.garrolia.xintent.async

/**
 * Runs its [AsyncRunnable]s one after another: each calls next with its result to start the
 * following one, or error to stop. The results are kept in order in [datas].
 */
class Async(private vararg val runnables: AsyncRunnable<*>) {
    @JvmField
    val datas = mutableListOf<Any?>()
    var errorData: Any? = null
        private set

    fun start() = run(0)

    private fun run(index: Int) {
        runnables.getOrNull(index)?.apply { init(this@Async) }?.run()
    }

    fun next(data: Any?) {
        datas.add(data)
        run(datas.size)
    }

    fun error(data: Any?) {
        errorData = data
    }
}
