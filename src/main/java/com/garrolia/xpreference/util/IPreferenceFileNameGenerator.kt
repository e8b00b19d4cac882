package com.garrolia.xpreference.util

import android.content.Context
import com.garrolia.xpreference.MultUserData

/**
 * Names the preference file that keeps the objects of a class: a bare name, or an absolute path.
 */
interface IPreferenceFileNameGenerator {
    fun generate(context: Context, prefClass: Class<*>): String

    fun isMultUserData(prefClass: Class<*>) = MultUserData::class.java.isAssignableFrom(prefClass)
}
