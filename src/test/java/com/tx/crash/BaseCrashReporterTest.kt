package com.tx.crash

import android.app.Application
import io.sentry.Sentry
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseCrashReporterTest {

    @After
    fun closeSentry() = Sentry.close()

    @Test
    fun sameCrashTwiceIsSentOnce() {
        val context = RuntimeEnvironment.getApplication()
        val sent = AtomicInteger()
        // Events are counted before they would go out, and dropped. One hub for every thread: the
        // reporter's IO threads outlive earlier tests, whose hubs they would keep otherwise.
        Sentry.init(Sentry.OptionsConfiguration {
            it.dsn = context.getString(R.string.sentry_dsn)
            it.setBeforeSend { _, _ -> sent.incrementAndGet(); null }
        }, true)
        val reporter = object : BaseCrashReporter() {
            override val mobile = "13800000023"
        }
        // Two throwables with one stack trace: Sentry itself drops only the same instance twice.
        val crashes = List(2) { IllegalStateException("crash") }

        reporter.save(context, crashes[0])
        val deadline = System.currentTimeMillis() + 5000
        while (sent.get() == 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        reporter.save(context, crashes[1])
        Thread.sleep(1000)

        assertEquals(1, sent.get())
    }
}
