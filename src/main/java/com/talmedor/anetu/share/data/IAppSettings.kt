/*
 * Settings that apply to the whole app; save behaves as in ISettings.
 */
package com.talmedor.anetu.share.data

import android.content.Context

/**
 * 针对app的设置
 */
interface IAppSettings : ISettings {
    override fun save(context: Context) {
        super.save(context)
    }
}
