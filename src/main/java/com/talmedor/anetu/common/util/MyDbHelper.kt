package com.talmedor.anetu.common.util

import android.content.Context
import com.talmedor.anetu.common.data.DaoMaster
import com.talmedor.anetu.common.data.DaoSession

/** Opens the app's greenDAO database and a session on it. */
class MyDbHelper(context: Context) {
    val daoSession: DaoSession = DaoMaster(DaoMaster.OpenHelper(context, DB_NAME).writableDb).newSession()

    companion object {
        const val DB_NAME = "anetu.db"
    }
}
