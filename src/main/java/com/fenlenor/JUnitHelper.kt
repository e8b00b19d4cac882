/*
 * Rethrows any failure in the test block as an AssertionError carrying the description and
 * original stack trace.
 */
package com.fenlenor

//使junit测试输出格式显示变量文本
fun describe(desc: String, test: () -> Unit) {
    try {
        test()
    } catch (e: Throwable) {
        val desc2 = if (e.message.isNullOrBlank()) desc else desc + " => " + e.message
        val err = AssertionError(desc2)
        err.stackTrace = e.stackTrace
        throw err
    }
}
