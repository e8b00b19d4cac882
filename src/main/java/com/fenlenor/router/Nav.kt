/*
 * Bundles a target class, an Intent and a Bundle of extras into one chainable request, then uses
 * it to open an Activity, start or bind a Service, or create an instance of the class. The setters
 * change shared state and return the same Nav, so calls can be chained. Every launch path calls
 * getIntent to merge the bundle and flags into the intent. Each path asks FirewallManager first
 * and stops if the request is blocked. Result launches report through a Callback, an Rx Single or
 * a suspending call, and each can be cancelled through the returned Disposable.
 */
package com.fenlenor.router

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.fenlenor.android.Callback
import com.fenlenor.android.Disposable
import com.fenlenor.android.startActivityForResult
import com.fenlenor.android.StartActivityResult
import com.fenlenor.functional.Optional
import com.fenlenor.log.Logger
import com.fenlenor.util.ContextHolder

import io.reactivex.Single
import io.reactivex.SingleEmitter

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

@SuppressLint("CheckResult")
class Nav(val clazz: Class<*>, private val mIntent: Intent, val bundle: Bundle) {

    companion object {
        /**
         * These defaults are read once, when a Nav is built, so changing them later only affects
         * Navs created afterwards. A value of -1 keeps the system animation.
         */
        var defaultEnterAnim = -1
        var defaultExitAnim = -1

    }

    fun getParams(): Bundle = bundle

    /**
     * -1 means no flags were set. getIntent then leaves the intent's flags alone, and bindService
     * falls back to BIND_AUTO_CREATE.
     */
    private var mFlags = -1
    private var enterAnim: Int = Nav.defaultEnterAnim
    private var exitAnim: Int = Nav.defaultExitAnim

    /**
     * Runs the change on this Nav and returns it, so builder calls can be chained.
     */
    private inline fun setup(block: () -> Unit): Nav {
        return this.apply {
            block()
        }
    }

    /**
     * 跳转Activity时作为Intent的flags，绑定Service时作为bind flags
     */
    fun setFlags(flags: Int): Nav = setup {
        mFlags = flags
    }

    fun addCategory(category: String): Nav = setup {
        mIntent.addCategory(category)
    }

    /**
     * 仅当出场动画为Activity时有效
     * 设置默认跳转动画 为-1的时候 还是采用系统默认
     */
    fun setAnnimation(enterAnim: Int, exitAnim: Int): Nav = setup {
        this.enterAnim = enterAnim
        this.exitAnim = exitAnim
    }

    fun with(name: String, value: Byte): Nav = setup {
        bundle.putByte(name, value)
    }

    fun with(name: String, value: ByteArray): Nav = setup {
        bundle.putByteArray(name, value)
    }

    fun with(name: String, value: Short): Nav = setup {
        bundle.putShort(name, value)
    }

    fun with(name: String, value: ShortArray): Nav = setup {
        bundle.putShortArray(name, value)
    }

    fun with(name: String, value: Int): Nav = setup {
        bundle.putInt(name, value)
    }

    fun with(name: String, value: IntArray): Nav = setup {
        bundle.putIntArray(name, value)
    }

    fun with(name: String, value: Long): Nav = setup {
        bundle.putLong(name, value)
    }

    fun with(name: String, value: LongArray): Nav = setup {
        bundle.putLongArray(name, value)
    }

    fun with(name: String, value: Float): Nav = setup {
        bundle.putFloat(name, value)
    }

    fun with(name: String, value: FloatArray): Nav = setup {
        bundle.putFloatArray(name, value)
    }

    fun with(name: String, value: Double): Nav = setup {
        bundle.putDouble(name, value)
    }

    fun with(name: String, value: DoubleArray): Nav = setup {
        bundle.putDoubleArray(name, value)
    }

    fun with(name: String, value: Char): Nav = setup {
        bundle.putChar(name, value)
    }

    fun with(name: String, value: CharArray): Nav = setup {
        bundle.putCharArray(name, value)
    }

    fun with(name: String, value: String): Nav = setup {
        bundle.putString(name, value)
    }

    fun with(name: String, value: Array<String>): Nav = setup {
        bundle.putStringArray(name, value)
    }

    fun with(name: String, value: Boolean): Nav = setup {
        bundle.putBoolean(name, value)
    }

    fun with(name: String, value: BooleanArray): Nav = setup {
        bundle.putBooleanArray(name, value)
    }

    /**
     * Passes 0 as the query flags and is true when at least one Activity resolves the intent;
     * hasService below works the same way for Services.
     */
    private val hasActivity: (Context, Intent) -> Boolean = { context: Context, intent: Intent ->
        val queryIntentActivities = context.packageManager.queryIntentActivities(intent, 0)
        !queryIntentActivities.isNullOrEmpty()
    }
    private val hasService: (Context, Intent) -> Boolean = { context: Context, intent: Intent ->
        val queryIntentServices = context.packageManager.queryIntentServices(intent, 0)
        !queryIntentServices.isNullOrEmpty()
    }

    /**
     * Returns mIntent itself, not a copy, so each call writes the bundle onto the same intent
     * again. Flags are applied only when the intent resolves to an Activity, and that check uses
     * the ContextHolder context, not the caller's.
     */
    fun getIntent(): Intent {
        val cloneIntent = mIntent
        cloneIntent.putExtras(bundle)
        if (hasActivity(ContextHolder.get(), cloneIntent)) {
            if (mFlags != -1) {
                cloneIntent.flags = mFlags
            }
        }
        return cloneIntent
    }

    /**
     * Tries Activity resolution first and Service resolution second. It returns false when the
     * request is blocked or nothing matches.
     */
    fun start(ctx: Context = ContextHolder.get()): Boolean {
        //进行防盗链校验
        if (FirewallManager.isBlock(this)) {
            return false
        }
        val cloneIntent = getIntent()
        if (hasActivity(ctx, cloneIntent)) {
            //非Activity的上下文启动Activity需要添加新任务栈标记
            if (ctx !is Activity) {
                // addFlags keeps any flags already set by getIntent. For example, mFlags =
                // FLAG_ACTIVITY_CLEAR_TOP ends up as CLEAR_TOP plus NEW_TASK.
                cloneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(cloneIntent)
            //如果跳转Activity设置了出现动画 则去掉系统默认
            if (exitAnim != -1) {
                (ctx as? Activity)?.overridePendingTransition(enterAnim, exitAnim)
            }
            return true
        } else if (hasService(ctx, cloneIntent)) {
            ctx.startService(cloneIntent)
            return true
        }
        return false
    }

    /**
     * When the request is blocked or no Activity resolves, the callback gets Canceled at once, and
     * an already-disposed Disposable is returned.
     */
    fun startForResult(activity: FragmentActivity, callback: Callback<StartActivityResult>): Disposable {
        if (FirewallManager.isBlock(this)) {
            callback.invoke(StartActivityResult.Canceled)
            return Disposable.disposed
        }
        val cloneIntent = getIntent()
        return if (hasActivity(activity, cloneIntent)) {
            activity.startActivityForResult(cloneIntent, callback)
        } else {
            callback.invoke(StartActivityResult.Canceled)
            Disposable.disposed
        }
    }

    fun rxStartForResult(activity: FragmentActivity): Single<StartActivityResult> {
        // The callback may fire synchronously, before setCancellable, when the request is blocked.
        // The Single then succeeds with Canceled.
        return Single.create { emitter: SingleEmitter<StartActivityResult> ->

            val disposable = startForResult(activity, object : Callback<StartActivityResult> {
                override fun invoke(update: StartActivityResult) {
                    emitter.onSuccess(update)
                }
            })

            // Disposing the subscriber disposes the pending result request, so its callback is not
            // kept alive.
            emitter.setCancellable {
                disposable.invoke()
            }
        }
    }

    suspend fun coStartForResult(activity: FragmentActivity): StartActivityResult {
        // Resumes with the first result. Cancelling the coroutine disposes the pending request in
        // the same way as the Rx variant.
        return suspendCancellableCoroutine {
            val disposable = startForResult(activity, object : Callback<StartActivityResult> {
                override fun invoke(update: StartActivityResult) {
                    it.resume(update)
                }
            })

            it.invokeOnCancellation {
                disposable.invoke()
            }
        }
    }

    fun startForResult(fragment: Fragment, callback: Callback<StartActivityResult>): Disposable {
        if (FirewallManager.isBlock(this)) {
            callback.invoke(StartActivityResult.Canceled)
            return Disposable.disposed
        }
        val cloneIntent = getIntent()
        // requireActivity throws if the fragment is not attached, so call this only while it is
        // added.
        return if (hasActivity(fragment.requireActivity(), cloneIntent)) {
            fragment.startActivityForResult(cloneIntent, callback)
        } else {
            callback.invoke(StartActivityResult.Canceled)
            Disposable.disposed
        }
    }

    fun rxStartForResult(fragment: Fragment): Single<StartActivityResult> {
        return Single.create { emitter: SingleEmitter<StartActivityResult> ->

            val disposable = startForResult(fragment, object : Callback<StartActivityResult> {
                override fun invoke(update: StartActivityResult) {
                    emitter.onSuccess(update)
                }
            })

            emitter.setCancellable {
                disposable.invoke()
            }
        }
    }

    suspend fun coStartForResult(fragment: Fragment): StartActivityResult {
        return suspendCancellableCoroutine {
            val disposable = startForResult(fragment, object : Callback<StartActivityResult> {
                override fun invoke(update: StartActivityResult) {
                    it.resume(update)
                }
            })

            it.invokeOnCancellation {
                disposable.invoke()
            }
        }
    }

    /**
     * Returns true only when the request is not blocked and a Service resolves. The result of
     * Context.bindService itself is not passed back.
     */
    fun bindService(ctx: Context = ContextHolder.get(), conn: ServiceConnection) =
            getIntent().run {
                if (!FirewallManager.isBlock(this@Nav) && hasService(ctx, this)) {
                    // A flags value of -1 or 0 becomes BIND_AUTO_CREATE. Any other value, such as
                    // BIND_IMPORTANT, is used as-is, without AUTO_CREATE added.
                    ctx.bindService(this, conn, if (mFlags == -1 || mFlags == 0) Context.BIND_AUTO_CREATE else mFlags)
                    true
                } else {
                    false
                }
            }

    /**
     * 跳转非Activity类型，通过InstanceCreateManager创建clazz的实例
     */
    fun <R> getInstance(): Optional<R> {
        if (FirewallManager.isBlock(this)) {
            return Optional.None
        }
        // Any exception from creation is logged and turned into None. An InterruptedException also
        // restores the thread's interrupt flag, so callers further up can still see it.
        return (try {
            Optional.ofNullable(InstanceCreateManager.createInstance(clazz, bundle))
        } catch (e: Exception) {
            Logger.printThrowable(e)
            if (e is InterruptedException)
                Thread.currentThread().interrupt()
            Optional.None
        }) as? Optional<R> ?: Optional.None
    }

    /**
     * The same bundle used for creation is also set as the fragment's arguments, but only when an
     * instance was created.
     */
    fun <R : Fragment?> fragment(): Optional<R> =
            getInstance<R>().apply { if (isPresent()) get()!!.arguments = bundle }
}
