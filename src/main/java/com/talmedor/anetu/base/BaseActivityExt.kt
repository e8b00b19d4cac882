/*
 * Reads and saves the single stored BaseUser for a context through SingleInstance.
 */
package com.talmedor.anetu.base

import android.content.Context
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.share.user.BaseUser

val Context.user: BaseUser
    get() = SingleInstance.get(this, BaseUser::class.java)

fun BaseUser.save(context: Context) {
    SingleInstance.save(context, this)
}
