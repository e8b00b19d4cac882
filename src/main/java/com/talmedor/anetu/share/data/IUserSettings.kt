/*
 * Settings kept per user, with a flag recording whether the guide was shown.
 */
package com.talmedor.anetu.share.data

import android.content.Context

/**
 * 针对单个用户的设置
 */
interface IUserSettings : ISettings {
    var guideShown: Boolean

    override fun save(context: Context) {
        super.save(context)
    }
}
