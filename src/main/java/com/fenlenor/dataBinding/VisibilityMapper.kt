/*
 * Maps each incoming Unit to the wrapped view's current visibility.
 */
package com.fenlenor.dataBinding

import android.view.View
import io.reactivex.functions.Function

internal class VisibilityMapper(val view: View) : Function<Unit, Int> by Function({ view.visibility })
