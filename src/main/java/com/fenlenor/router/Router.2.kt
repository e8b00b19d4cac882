package com.fenlenor.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Each returns "" when no "__PATH__" value is stored.
 */
fun Bundle.getRoutePath() = getString("__PATH__", "")
fun Intent.getRoutePath() = getStringExtra("__PATH__") ?: ""
fun Activity.getRoutePath() = intent.getRoutePath()
fun Fragment.getRoutePath() = arguments?.getRoutePath() ?: ""
