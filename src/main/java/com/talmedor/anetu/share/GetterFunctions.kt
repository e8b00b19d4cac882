@file:JvmName("GetterFunctions")

package com.talmedor.anetu.share

import android.content.Context
import android.view.View
import android.widget.TextView

// The property getters and setters of ExtKt, BaseActivityKt and IAppDelegateKt in the function
// forms that their callers use.
fun Context.getUser() = user
fun Context.getActivity() = activity
@JvmName("getActivityOf") fun getActivity(context: Context) = context.activity
fun getAppDelegate() = appDelegate
fun View.getLocationOnScreen() = locationOnScreen
fun TextView.setStableText(value: String) { stableText = value }
@JvmName("setStableTextOf") fun setStableText(view: TextView, value: String) = view.setStableText(value)
