/*
 * Reads the wrapped view's visibility each time a Unit arrives.
 */
package com.fenlenor.dataBinding

import android.view.View
import io.reactivex.functions.Function

internal class VisibilitySelfMapper(val view: View) : Function<Unit, Int> by Function({ view.visibility })
