/*
 * Chains three Waterfall steps and an end callback. It checks that a step which keeps its Flow
 * instead of calling next halts the chain until next is called later on that Flow.
 */
package com.garrolia.xintent

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WaterfallTest {

    @Test
    fun stepsRunInOrderAndPassResults() {
        val log = mutableListOf<String>()
        var waiting: Flow? = null
        Waterfall.flow { log += "1"; next(2) }
            .flow { f -> log += "2:${f.preResult}"; waiting = f }
            .flow { _, f -> log += "3:${f.getPreResult<String>()}:${f.getResult<Int>(0)}"; f.next() }
            .onEnd { _, _ -> log += "end" }
        assertEquals(listOf("1", "2:2"), log)

        waiting!!.next("b")
        assertEquals(listOf("1", "2:2", "3:b:2", "end"), log)
    }
}
