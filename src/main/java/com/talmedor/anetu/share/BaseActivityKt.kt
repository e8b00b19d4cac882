package com.talmedor.anetu.share

import android.app.Activity
import android.content.Context
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.share.user.BaseUser

inline fun List<Activity>.finish() {
    forEach(Activity::finish)
}

val Context.user: BaseUser
    get() = SingleInstance.get(this, BaseUser::class.java)

fun BaseUser.save(context: Context) {
    // Every cached setting is dropped before the save, so a later get returns neither an older
    // BaseUser nor the settings of the user before (the per-user files follow the user's id).
    SingleInstance.clearBuffer()
    SingleInstance.save(context, this)
}
