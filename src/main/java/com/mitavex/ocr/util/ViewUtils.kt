/*
 * Toast helpers that Java can call as static methods; the long one is placed at the bottom edge.
 */
package com.mitavex.ocr.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ViewUtils {
    @JvmStatic
    fun showToastLongOnBottom(context: Context, msg: String) =
        Toast.makeText(context, msg, Toast.LENGTH_LONG).apply { setGravity(Gravity.BOTTOM, 0, 0) }.show()

    @JvmStatic
    fun showToastShort(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
