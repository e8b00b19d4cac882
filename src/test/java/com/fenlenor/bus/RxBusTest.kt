/*
 * Checks that RxBus delivers a posted event only to subscribers of its class, and only while they
 * stay subscribed.
 */
package com.fenlenor.bus

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxBusTest {

    @Test
    fun postedEventReachesSubscribersOfItsType() {
        val received = mutableListOf<String>()
        val disposable = RxBus.INSTANCE.toObservable(String::class.java).subscribe { received.add(it) }

        // The String subscription filters out the Int 1, and "late" is posted after dispose, so
        // only "moved" is recorded.
        RxBus.INSTANCE.post(1)
        RxBus.INSTANCE.post("moved")
        disposable.dispose()
        RxBus.INSTANCE.post("late")

        assertEquals(listOf("moved"), received)
    }
}
