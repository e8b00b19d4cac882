package com.fenlenor.android

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Headless fragment that starts activities for a result and hands each result to the callback
 * registered under its request code.
 */
class StartActivityForResultFragment : Fragment() {
    private val callbacks = HashMap<Int, Callback<StartActivityResult>>()
    private var nextRequestCode = 1

    /** Returns the request code to start the activity with. */
    fun addCallback(callback: Callback<StartActivityResult>): Int {
        // Fragment request codes must fit in 16 bits.
        val requestCode = nextRequestCode
        nextRequestCode = nextRequestCode % 0xFFFF + 1
        callbacks[requestCode] = callback
        return requestCode
    }

    fun removeCallback(requestCode: Int) {
        callbacks.remove(requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callback = callbacks.remove(requestCode) ?: return
        callback(if (resultCode == Activity.RESULT_OK) StartActivityResult.Success(data ?: Intent()) else StartActivityResult.Canceled)
    }
}
