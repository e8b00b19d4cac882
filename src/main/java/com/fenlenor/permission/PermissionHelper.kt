/*
 * Checks and requests Android runtime permissions for an activity or fragment, offered as
 * callback, RxJava Single and coroutine calls. Every variant ends in the private
 * requestPermissions. It splits the asked permissions into granted, always-denied and to-request,
 * and sends only the last group to a single PermissionFragment per fragment manager.
 * PermissionRequestCallback then merges all three groups into one list. The returned Disposable
 * detaches that callback from the fragment, and the Rx and coroutine variants call it when they
 * are disposed or cancelled.
 */
package com.fenlenor.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenlenor.android.Callback
import com.fenlenor.android.Disposable
import com.fenlenor.util.ContextHolder
import com.fenlenor.util.Shell
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Cancellable
import io.reactivex.functions.Function
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Asks for runtime permissions through a headless PermissionFragment added to the activity. Each
 * result lists every asked permission with whether it is granted.
 */
object PermissionHelper {
    /**
     * Lets a later request find and reuse the PermissionFragment already added to the same
     * fragment manager, so only one is added.
     */
    private const val FRAGMENT_TAG = "com.fenlenor.permission.PermissionFragment"

    /**
     * Read once, on the first request that needs it, by running a shell command. If it comes back
     * empty, the always-denied filter below is turned off.
     */
    private val dangerousPermissions by lazy(DangerousPermissionsQuery)

    /**
     * Checks against the context from ContextHolder. It returns true when no permission is passed,
     * because all on an empty array is true.
     */
    fun hasAllPermissions(vararg permissions: String): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(ContextHolder.get(), it) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermissions(activity: FragmentActivity, vararg permissions: String, callback: Callback<List<Pair<String, Boolean>>>): Disposable =
        requestPermissions(RequestPermissionsActivityProvider(activity), permissions, callback)

    fun requestPermissions(fragment: Fragment, vararg permissions: String, callback: Callback<List<Pair<String, Boolean>>>): Disposable =
        requestPermissions(RequestPermissionsFragmentActivityProvider(fragment), permissions, callback)

    /**
     * Granted ones are answered at once. One that is not granted and not dangerous can't be asked
     * for at run time, so it is answered as denied; when the dangerous list can't be read, all
     * are asked for.
     */
    private fun requestPermissions(
        activityProvider: () -> FragmentActivity,
        permissions: Array<out String>,
        callback: Callback<List<Pair<String, Boolean>>>
    ): Disposable {
        // Each entry is checked on its own, so a permission passed twice lands in this list twice
        // and is reported twice.
        val granted = permissions.filter { hasAllPermissions(it) }.toTypedArray()
        // For example, if B is not granted, the dangerous list is not empty and B is not in it,
        // then B goes here and is reported as false without any dialog.
        val alwaysDenied = permissions.filter {
            it !in granted && dangerousPermissions.isNotEmpty() && it !in dangerousPermissions
        }.toTypedArray()
        val toRequest = permissions.filter { it !in granted && it !in alwaysDenied }.toTypedArray()
        val requestCallback = PermissionRequestCallback(callback, granted, alwaysDenied)
        // When nothing is left to ask, the callback runs synchronously on the calling thread
        // before this method returns, and the caller gets an already disposed handle.
        if (toRequest.isEmpty()) {
            requestCallback(emptyList())
            return Disposable.disposed
        }
        // For the fragment entry point this calls requireActivity, which throws if the fragment is
        // not attached to an activity.
        val fm = activityProvider().supportFragmentManager
        val fragment = fm.findFragmentByTag(FRAGMENT_TAG) as? PermissionFragment
            ?: PermissionFragment().also { fm.beginTransaction().add(it, FRAGMENT_TAG).commitNow() }
        fragment.requestPermissions(toRequest, requestCallback)
        // Disposing hands the same requestCallback instance back to the fragment, which is how the
        // fragment knows which pending request to cancel.
        return Disposable.fromAction(RequestPermissionsCancel(fragment, requestCallback))
    }

    /** The callback gets true when every permission is granted. */
    fun requestAllPermissions(activity: FragmentActivity, permissions: Array<String>, callback: Callback<Boolean>): Disposable =
        requestPermissions(activity, *permissions, callback = RequestAllPermissionsCallback1(callback))

    fun requestAllPermissions(fragment: Fragment, permissions: Array<String>, callback: Callback<Boolean>): Disposable =
        requestPermissions(fragment, *permissions, callback = RequestAllPermissionsCallback2(callback))

    /**
     * Nothing is requested until subscription, and each subscription starts its own request.
     * Disposing the Single disposes that request.
     */
    fun rxRequestPermissions(activity: FragmentActivity, vararg permissions: String): Single<List<Pair<String, Boolean>>> =
        Single.create(RxRequestPermissionsOnSubscribe(RxRequestPermissionsActivity(activity, arrayOf(*permissions))))

    fun rxRequestPermissions(fragment: Fragment, vararg permissions: String): Single<List<Pair<String, Boolean>>> =
        Single.create(RxRequestPermissionsOnSubscribe(RxRequestPermissionsFragment(fragment, arrayOf(*permissions))))

    /**
     * An empty permission list maps to true.
     */
    fun rxRequestAllPermissions(activity: FragmentActivity, vararg permissions: String): Single<Boolean> =
        rxRequestPermissions(activity, *permissions).map(RxAllPermissionsGranted1)

    fun rxRequestAllPermissions(fragment: Fragment, vararg permissions: String): Single<Boolean> =
        rxRequestPermissions(fragment, *permissions).map(RxAllPermissionsGranted2)

    suspend fun coRequestPermissions(activity: FragmentActivity, vararg permissions: String): List<Pair<String, Boolean>> =
        coRequest(CoRequestPermissionsActivity(activity, arrayOf(*permissions)))

    suspend fun coRequestPermissions(fragment: Fragment, vararg permissions: String): List<Pair<String, Boolean>> =
        coRequest(CoRequestPermissionsFragment(fragment, arrayOf(*permissions)))

    suspend fun coRequestAllPermissions(activity: FragmentActivity, vararg permissions: String): Boolean =
        coRequestPermissions(activity, *permissions).all { it.second }

    suspend fun coRequestAllPermissions(fragment: Fragment, vararg permissions: String): Boolean =
        coRequestPermissions(fragment, *permissions).all { it.second }

    /** Cancelling the coroutine cancels the request. */
    private suspend fun coRequest(requestBody: (Callback<List<Pair<String, Boolean>>>) -> Disposable) =
        suspendCancellableCoroutine<List<Pair<String, Boolean>>> { continuation ->
            val dispose = requestBody(CoRequestPermissionsDispose(continuation))
            // If every permission was settled without asking, requestBody has already resumed the
            // continuation before this handler is set, and dispose is the already disposed handle.
            continuation.invokeOnCancellation { dispose() }
        }
}

/**
 * 查询当前所有危险权限
 */
private object DangerousPermissionsQuery : () -> Array<String> {
    /**
     * Runs pm list permissions -d -g, which lists dangerous permissions. It keeps the output lines
     * that start with permission:, strips that prefix and sorts the names. Any non-zero exit code
     * gives an empty array.
     */
    override fun invoke(): Array<String> {
        val result = Shell.exec(arrayOf("pm list permissions -d -g"), isNeedResult = true)
        if (result.code == 0) {
            return  result
                .successMsg
                .split(System.lineSeparator())
                .map(String::trim)
                .filter { it.startsWith("permission:") }
                .map { it.removePrefix("permission:") }
                .sorted()
                .toTypedArray()
        }
        return emptyArray()
    }
}

/**
 * The merged order is granted, then always-denied, then the fragment's own result, not the order
 * the caller asked in. For example, asking for A, B and C, where A is granted, B is not dangerous
 * and C is refused, gives (A,true), (B,false), (C,false).
 */
private class PermissionRequestCallback(
    private val callback: Callback<List<Pair<String, Boolean>>>,
    private val grantedPermissions: Array<String>,
    private val alwaysDeniedPermissions: Array<String>
) : Callback<List<Pair<String, Boolean>>> {
    override fun invoke(result: List<Pair<String, Boolean>>) =
        callback(
            grantedPermissions.map { it to true }
                .plus(alwaysDeniedPermissions.map { it to false })
                .plus(result)
        )
}

/**
 * Returns the activity it was given. It is called only when a request has to go out.
 */
private class RequestPermissionsActivityProvider(private val activity: FragmentActivity) :
    () -> FragmentActivity {
    override fun invoke(): FragmentActivity = activity
}

/**
 * Looks up the fragment's activity only when it is called, not when the provider is created.
 */
private class RequestPermissionsFragmentActivityProvider(private val fragment: Fragment) :
    () -> FragmentActivity {
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}

private class RequestPermissionsCancel(
    private val permissionFragment: PermissionFragment,
    private val mCallback: PermissionRequestCallback
) : () -> Unit {
    override fun invoke() = permissionFragment.cancelRequestPermissions(mCallback)
}

/**
 * Its callback gets true only if every pair is granted, and also when the result list is empty.
 */
private class RequestAllPermissionsCallback1(private val callback: Callback<Boolean>) :
    Callback<List<Pair<String, Boolean>>> {
    override fun invoke(result: List<Pair<String, Boolean>>) =
        callback(result.all { it.second })
}

private class RequestAllPermissionsCallback2(private val callback: Callback<Boolean>) :
    Callback<List<Pair<String, Boolean>>> {
    override fun invoke(result: List<Pair<String, Boolean>>) =
        callback(result.all { it.second })
}

/**
 * Passed to Single.create so that the request starts on each subscription rather than when the
 * Single is built.
 */
private class RxRequestPermissionsActivity(
    private val activity: FragmentActivity,
    private val permissions: Array<String>
) : (Callback<List<Pair<String, Boolean>>>) -> Disposable {
    override fun invoke(callback: Callback<List<Pair<String, Boolean>>>) =
        PermissionHelper.requestPermissions(activity, *permissions, callback = callback)
}

private class RxRequestPermissionsFragment(
    private val fragment: Fragment,
    private val permissions: Array<String>
) : (Callback<List<Pair<String, Boolean>>>) -> Disposable {
    override fun invoke(callback: Callback<List<Pair<String, Boolean>>>) =
        PermissionHelper.requestPermissions(fragment, *permissions, callback = callback)
}

/**
 * Starts the request at subscription and registers its Disposable as the emitter's cancellable. If
 * the result arrives synchronously, onSuccess has already been called before setCancellable runs.
 */
private class RxRequestPermissionsOnSubscribe(private val requestBody: (Callback<List<Pair<String, Boolean>>>) -> Disposable) :
    SingleOnSubscribe<List<Pair<String, Boolean>>> {
    override fun subscribe(emitter: SingleEmitter<List<Pair<String, Boolean>>>) =
        emitter.setCancellable(
            RxCancellable(requestBody.invoke(RxSuccessCallback(emitter)))
        )
}

private class RxCancellable(private val dispose: Disposable) : Cancellable {
    override fun cancel() = dispose()
}

/**
 * Emits the merged list as the Single's only value.
 */
private class RxSuccessCallback(
    private val emitter: SingleEmitter<List<Pair<String, Boolean>>>
) : Callback<List<Pair<String, Boolean>>> {
    override fun invoke(result: List<Pair<String, Boolean>>) = emitter.onSuccess(result)
}

/**
 * Reduces the merged list to true only when every pair is granted. An empty list gives true.
 */
private object RxAllPermissionsGranted1 : Function<List<Pair<String, Boolean>>, Boolean> {
    override fun apply(result: List<Pair<String, Boolean>>): Boolean = result.all { it.second }
}

private object RxAllPermissionsGranted2 : Function<List<Pair<String, Boolean>>, Boolean> {
    override fun apply(result: List<Pair<String, Boolean>>): Boolean = result.all { it.second }
}

/**
 * Used by coRequest, which passes its continuation-backed callback as the argument.
 */
private class CoRequestPermissionsActivity(
    private val activity: FragmentActivity,
    private val permissions: Array<String>
) : (Callback<List<Pair<String, Boolean>>>) -> Disposable {
    override fun invoke(callback: Callback<List<Pair<String, Boolean>>>) =
        PermissionHelper.requestPermissions(activity, *permissions, callback = callback)
}

private class CoRequestPermissionsFragment(
    private val fragment: Fragment,
    private val permissions: Array<String>
) : (Callback<List<Pair<String, Boolean>>>) -> Disposable {
    override fun invoke(callback: Callback<List<Pair<String, Boolean>>>) =
        PermissionHelper.requestPermissions(fragment, *permissions, callback = callback)
}

/**
 * Resumes the suspended coRequest caller with the merged list.
 */
private class CoRequestPermissionsDispose(private val continuation: CancellableContinuation<List<Pair<String, Boolean>>>) :
    Callback<List<Pair<String, Boolean>>> {
    override fun invoke(result: List<Pair<String, Boolean>>) = continuation.resume(result)
}
