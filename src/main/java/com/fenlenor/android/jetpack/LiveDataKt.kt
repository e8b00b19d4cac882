/*
 * Sets the value directly on the main thread and posts it from any other thread.
 */
@file:JvmName("LiveDataKt")

package com.fenlenor.android.jetpack

import android.os.Looper
import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.safeSetValue(value: T?) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        setValue(value)
    } else postValue(value)
}
