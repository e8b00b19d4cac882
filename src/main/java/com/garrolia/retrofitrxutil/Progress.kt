package com.garrolia.retrofitrxutil

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Window
import com.garrolia.R
import java.util.WeakHashMap

private const val DISMISS_DELAY = 300L
private val dialogs = WeakHashMap<Activity, ProgressDialogX>()
private val handler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Shows the activity's progress dialog, one per activity: while it is up, it is shown again and
 * a delayed dismissal of it is called off.
 */
fun showProgress(activity: Activity): ProgressDialogX {
    val dialog = dialogs.getOrPut(activity) {
        ProgressDialogX(activity)
    }
    handler.removeCallbacksAndMessages(dialog)
    if (!dialog.isShowing && !activity.isFinishing) dialog.show()
    return dialog
}

@JvmName("showProgressOf")
fun Activity.showProgress() = showProgress(this)

/**
 * Dismisses the progress dialog of context's activity, with delay a moment later unless it is
 * shown again first.
 */
fun dismissProgress(context: Context, delay: Boolean) {
    val dialog = dialogs[activityOf(context) ?: return] ?: return
    handler.removeCallbacksAndMessages(dialog)
    if (delay) handler.postAtTime({ dialog.dismiss() }, dialog, SystemClock.uptimeMillis() + DISMISS_DELAY)
    else dialog.dismiss()
}

fun Activity.dismissProgress(delay: Boolean = false) = dismissProgress(this, delay)

/**
 * The progress dialog. It goes with its dismissal; the next showProgress makes a new one.
 */
class ProgressDialogX(private val activity: Activity) : Dialog(activity) {
    private val onCancel = mutableListOf<() -> Unit>()

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.net_progress_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
        setOnCancelListener { onCancel.toList().also { onCancel.clear() }.forEach { it() } }
    }

    /**
     * Leaves the activity's place at once: a dismiss listener runs a message later, and a show
     * before it would take this dismissed dialog up again and then lose it, still showing.
     */
    override fun dismiss() {
        dialogs.remove(activity, this)
        super.dismiss()
    }

    /** Runs listener if the user cancels this dialog. */
    fun addOnCancelListenerOnce(listener: () -> Unit) = apply { onCancel += listener }
}

internal fun activityOf(context: Context): Activity? {
    var c: Context? = context
    while (c is ContextWrapper) {
        if (c is Activity) return c
        c = c.baseContext
    }
    return null
}
