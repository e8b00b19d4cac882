package com.talmedor.anetu.base

import android.content.Context

// The getter of BaseActivityExt's Context.user in the function form that its callers use (a
// separate file: the same JVM name in one file would clash).
fun Context.getUser() = user
