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
    // The buffer is cleared before the save, so a later get will not return an older BaseUser.
    SingleInstance.clearBuffer(javaClass)
    SingleInstance.save(context, this)
}
