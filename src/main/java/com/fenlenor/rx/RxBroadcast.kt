/*
 * Turns Android broadcasts into RxJava Observables. Each subscription registers its own receiver
 * on the ContextHolder context and unregisters it on dispose. The vararg overload builds one
 * IntentFilter for several actions. The screen, time and Bluetooth helpers reuse it and map each
 * (result code, intent) pair to a simpler value.
 */
package com.fenlenor.rx

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.fenlenor.util.ContextHolder

import io.reactivex.Observable

object RxBroadcast {
    fun broadcast(intentFilter: IntentFilter): Observable<Pair<Int, Intent>> {
        return Observable.create { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // resultCode is the receiver's current result code and is emitted alongside
                    // the intent.
                    emitter.onNext(resultCode to intent)
                }
            }
            ContextHolder.get().registerReceiver(receiver, intentFilter)
            // Disposing the subscription runs this, so the receiver stays registered only while
            // someone is subscribed.
            emitter.setCancellable { ContextHolder.get().unregisterReceiver(receiver) }
        }
    }

    fun broadcast(action: String, vararg actions: String): Observable<Pair<Int, Intent>> {
        val intentFilter = IntentFilter(action)
        actions.forEach { intentFilter.addAction(it) }
        return broadcast(intentFilter)
    }

    fun lockScreenBroadcast(): Observable<Boolean> {
        return broadcast(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF)
            .map { it.second.action == Intent.ACTION_SCREEN_ON }
    }

    fun timeTickBroadcast(): Observable<Long> {
        // The value is the wall-clock time at receipt; nothing is read from the intent.
        return broadcast(Intent.ACTION_TIME_TICK).map { System.currentTimeMillis() }
    }

    fun bluetoothStateBroadcast(): Observable<Boolean> {
        return broadcast(BluetoothAdapter.ACTION_STATE_CHANGED)
            .map {
                // A missing extra defaults to STATE_OFF, so it yields false, as do transitional
                // states such as STATE_TURNING_ON.
                it.second.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_OFF
                ) == BluetoothAdapter.STATE_ON
            }
    }
}
