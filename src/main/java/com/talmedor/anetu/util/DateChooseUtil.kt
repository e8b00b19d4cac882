/*
 * Binds the shared date chooser to App.helper; time selection stays on by default.
 */
package com.talmedor.anetu.util

import android.content.Context
import com.talmedor.anetu.base.App

class DateChooseUtil(context: Context, includeTime:Boolean = true) : com.talmedor.anetu.common.util.DateChooseUtil(context, App.helper, includeTime)
