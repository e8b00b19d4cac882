package com.fenlenor.permission

import com.fenlenor.android.Callback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Hands each permission's grant result to the coroutine suspended on this request.
 */
private class CoRequestPermissionsDispose(private val continuation: CancellableContinuation<List<Pair<String, Boolean>>>) :
    Callback<List<Pair<String, Boolean>>> {
    override fun invoke(result: List<Pair<String, Boolean>>) = continuation.resume(result)
}
