/*
 * Tests subscribeX and the activity progress helpers with a real Retrofit client against an
 * in-process JDK HttpServer on a free loopback port. The server answers /vehicle with a success
 * body and /missing with an error body, both with HTTP 200, so the outcome depends on the JSON and
 * not on the status code. The first test installs a default error handler that records messages
 * instead of showing dialogs. It expects the success data at the callback and the error message at
 * the handler. The second test checks a progress shown again right after its dismissal.
 */
package com.garrolia.retrofitrxutil

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.garrolia.retrofitrxutil.sample.SampleStyledProgressGenerator
import com.talmedor.anetu.common.data.Response
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import java.net.InetSocketAddress

interface StatusApi {
    @GET("vehicle")
    fun vehicle(): Observable<Response<String>>

    @GET("missing")
    fun missing(): Observable<Response<String>>
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscribeXTest {
    /**
     * Port 0 lets the system pick a free port, and the Retrofit base URL reads it back from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/vehicle") { answer(it, """{"result":{"code":0,"desc":"ok"},"data":"V1"}""") }
        createContext("/missing") { answer(it, """{"code":404,"msg":"no such vehicle"}""") }
        start()
    }
    private val shown = mutableListOf<String>()

    /**
     * The length given to sendResponseHeaders must match the bytes written, and use closes the
     * body, which ends the exchange.
     */
    private fun answer(exchange: com.sun.net.httpserver.HttpExchange, json: String) {
        val body = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun deliversASuccessToItsCallbackAndAFailureToTheErrorHandler() {
        ObserverX.setDefaultStyledProgressGenerator(SampleStyledProgressGenerator()) // the app's, set by an earlier test, needs App
        ObserverX.setDefaultErrorHandler(object : BaseErrorHandler() {
            // Returning null shows no dialog, while also first records msg, so shown collects each
            // message the handler was asked to display.
            override fun showDialog(context: Context, msg: String): Dialog? = null.also { shown += msg }
            override fun onLogout(context: Context) = Unit
            override fun isDebug() = false
        })
        val api = Retrofit.Builder()
            .baseUrl("http://127.0.0.1:${server.address.port}/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build().create(StatusApi::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val received = mutableListOf<String?>()

        api.vehicle().subscribeX(activity) { received += it.data }
        // The callback is not expected to run for /missing: received must end as just V1, while
        // the body's msg goes to the error handler.
        api.missing().subscribeX(activity) { received += it.data }
        val end = System.currentTimeMillis() + 10_000
        // The loop waits until both the callback and the handler have been reached. Callbacks
        // posted to the main looper run only when it is idled here, so the loop idles and sleeps
        // in turn for up to 10 seconds.
        while ((received.isEmpty() || shown.isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals(listOf("V1"), received)
        assertEquals(listOf("no such vehicle"), shown)
    }

    @Test
    fun aProgressShownAgainRightAfterItsDismissalIsDismissedByTheNext() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.showProgress()
        activity.dismissProgress()
        // shown again before the main loop has run anything since the dismissal
        val again = activity.showProgress()
        // Idling here runs whatever the first dismissal posted, which now comes after the second
        // show and before the final dismissal.
        shadowOf(Looper.getMainLooper()).idle()
        activity.dismissProgress()
        assertFalse(again.isShowing)
    }
}
