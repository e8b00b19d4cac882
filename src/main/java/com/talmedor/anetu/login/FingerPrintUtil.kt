/*
 * Runs one fingerprint authentication for an activity and reports each outcome through
 * OnCallBackListenr. callFingerPrint checks hardware, then a secure keyguard, then enrolled
 * fingerprints, and stops at the first failed check with its matching callback. If every check
 * passes, it calls onAuthenticationStart and begins scanning. The latest CancellationSignal is
 * shared by cancel and the ON_DESTROY handler, which also removes the lifecycle observer that the
 * constructor added. Help messages become toasts and are not forwarded to the listener.
 */
package com.talmedor.anetu.login

import android.app.KeyguardManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.garrolia.xintent.toast

class FingerPrintUtil(private val activity: AppCompatActivity) : LifecycleObserver {

    /**
     * This signal is replaced on each callFingerPrint call, so cancel and onDestroy only affect
     * the most recent scan.
     */
    private var cancellationSignal: CancellationSignal? = null

    init {
        // Registering here lets onDestroy stop a running scan when the activity is destroyed.
        activity.lifecycle.addObserver(this)
    }

    interface OnCallBackListenr {
        fun onSupportFailed()
        fun onInsecurity()
        fun onEnrollFailed()
        fun onAuthenticationStart()
        fun onAuthenticationError(errMsgId: Int, errString: CharSequence)
        fun onAuthenticationFailed()
        fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult)
    }


    fun callFingerPrint(listener: OnCallBackListenr) {

        val fManager = FingerprintManagerCompat.from(activity)
        //判断硬件是否支持指纹识别
        if (!fManager.isHardwareDetected) {
            listener.onSupportFailed()
            return
        }

        val mKeyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        //is KeyguardSecure 是否支持加密或密码保护
        if (!mKeyguardManager.isKeyguardSecure) {
            listener.onInsecurity()
            return

        }
        //判断是否有指纹录入
        if (!fManager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed()
            return
        }

        listener.onAuthenticationStart()

        cancellationSignal = CancellationSignal()
        //第二个参数一般为0
        fManager.authenticate(null, 0, cancellationSignal, object : FingerprintManagerCompat.AuthenticationCallback() {
            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            override fun onAuthenticationFailed() {
                listener.onAuthenticationFailed()
            }

            override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence) {
                // Empty help strings are skipped so that no blank toast appears.
                if (helpString.length > 0)
                    activity.toast(helpString.toString())
            }

            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
                listener.onAuthenticationSucceeded(result)
            }
        }, null)
    }

    fun cancel() {
        cancellationSignal?.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancellationSignal?.cancel()
        cancellationSignal = null
        // Removing the observer stops the activity's lifecycle from keeping a reference to this
        // object.
        activity.lifecycle.removeObserver(this)
    }

}

/**
 * This checks only the hardware, unlike callFingerPrint, which also requires a secure keyguard and
 * enrolled prints.
 */
val Context.isFingerprintHardwareDetected get() = FingerprintManagerCompat.from(this).isHardwareDetected
