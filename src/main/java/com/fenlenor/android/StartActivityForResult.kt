/*
 * Extension functions on FragmentActivity and Fragment launch an Intent through a shared headless
 * fragment that keeps result callbacks keyed by request code. Each call registers a callback,
 * starts the activity with the returned request code and hands back a Disposable that unregisters
 * it. The Rx and coroutine variants wrap this call and remove the callback when the Single is
 * disposed or the coroutine is cancelled.
 */
package com.fenlenor.android

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Single
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

// Finds the retained headless fragment that dispatches results, adding it if it is not there yet.
private fun getStartActivityForResultFragment(fragmentManager: FragmentManager) =
    (fragmentManager.findFragmentByTag("__startActivityForResultFragment__") as? StartActivityForResultFragment)
        ?: StartActivityForResultFragment().apply {
            // Retained so the fragment instance, and the callbacks it holds, survive recreation of
            // the host.
            retainInstance = true
            fragmentManager.beginTransaction().add(this, "__startActivityForResultFragment__").commitAllowingStateLoss()
            // Runs the add right away so the fragment is attached before startActivityForResult is
            // called on it.
            fragmentManager.executePendingTransactions()
        }

fun FragmentActivity.startActivityForResult(intent: Intent, callback: Callback<StartActivityResult>): Disposable {
    val fragmentManager = supportFragmentManager
    val fragment = getStartActivityForResultFragment(fragmentManager)
    // The request code comes from the fragment's callback registry and links the later result back
    // to this callback.
    val requestCode = fragment.addCallback(callback)
    fragment.startActivityForResult(intent, requestCode)
    return Disposable.fromAction { fragment.removeCallback(requestCode) }
}

fun FragmentActivity.rxStartActivityForResult(intent: Intent): Single<StartActivityResult> =
    Single.create<StartActivityResult> { emitter ->
        val disposable = startActivityForResult(intent) {
            emitter.onSuccess(it)
        }
        // Disposing the Single unregisters the callback through the returned Disposable.
        emitter.setCancellable { disposable() }
    }

suspend fun FragmentActivity.coStartActivityForResult(intent: Intent): StartActivityResult =
    suspendCancellableCoroutine { cont ->
        val disposable = startActivityForResult(intent, cont::resume)
        // Cancelling the coroutine unregisters the callback, so the result is not routed to it.
        cont.invokeOnCancellation { disposable() }
    }

fun Fragment.startActivityForResult(intent: Intent, callback: Callback<StartActivityResult>): Disposable {
    // The child fragment manager scopes the headless fragment to this fragment rather than to its
    // activity.
    val fragmentManager = childFragmentManager
    val fragment = getStartActivityForResultFragment(fragmentManager)
    val requestCode = fragment.addCallback(callback)
    fragment.startActivityForResult(intent, requestCode)
    return Disposable.fromAction {
        fragment.removeCallback(requestCode)
    }
}

fun Fragment.rxStartActivityForResult(intent: Intent): Single<StartActivityResult> =
    Single.create<StartActivityResult> { emitter ->
        val disposable = startActivityForResult(intent) {
            emitter.onSuccess(it)
        }
        emitter.setCancellable { disposable() }
    }

suspend fun Fragment.coStartActivityForResult(intent: Intent): StartActivityResult =
    suspendCancellableCoroutine { cont ->
        val disposable = startActivityForResult(intent, cont::resume)
        cont.invokeOnCancellation { disposable() }
    }
