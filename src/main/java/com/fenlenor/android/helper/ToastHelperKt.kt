/*
 * Lets any CharSequence show itself through ToastHelper with an optional duration.
 */
@file:JvmName("ToastHelperKt")

package com.fenlenor.android.helper

import android.widget.Toast

fun CharSequence.toast(duration: Int = Toast.LENGTH_SHORT) = ToastHelper.show(this, duration)
