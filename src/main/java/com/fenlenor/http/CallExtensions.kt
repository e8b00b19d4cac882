package com.fenlenor.http

import io.reactivex.Single
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Cancels every queued and running call of this client. */
fun OkHttpClient.cancelAll() = dispatcher.cancelAll()

/** Enqueues the call and suspends until its response; cancelling the coroutine cancels the call. */
suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) = cont.resume(response) { response.close() }
        override fun onFailure(call: Call, e: IOException) = cont.resumeWithException(e)
    })
}

/** Executes the call on subscription; disposing before the response arrives cancels it. */
fun Call.rxSingle(): Single<Response> = Single.create { emitter ->
    var answered = false
    emitter.setCancellable { if (!answered) cancel() }
    try {
        emitter.onSuccess(execute().also { answered = true })
    } catch (e: IOException) {
        emitter.tryOnError(e)
    }
}
