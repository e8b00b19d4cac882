/*
 * Settings objects that persist themselves: save hands this instance to XPreferences.put with the
 * given context.
 */
package com.talmedor.anetu.share.data

import android.content.Context
import com.garrolia.xpreference.XPreferences
import com.talmedor.anetu.share.interfaces.XPref
import java.io.Serializable

interface ISettings : Serializable, XPref {

    fun save(context: Context) {
        XPreferences.put(context, this)
    }
}
