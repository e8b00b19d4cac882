/*
 * Gives each preference class the name of the file it is stored in: the class's full name, with
 * "-" and the current user's id added when isMultUserData says so. For classes that isStaticXPref
 * reports, the name becomes an absolute path inside a fixed folder on external storage.
 */
package com.talmedor.anetu.share

import android.content.Context
import android.os.Environment
import com.garrolia.xpreference.SingleInstance
import com.garrolia.xpreference.isStaticXPref
import com.garrolia.xpreference.util.IPreferenceFileNameGenerator
import com.talmedor.anetu.share.user.BaseUser
import java.io.File

class PrefFileNameGenerator : IPreferenceFileNameGenerator {
    /**
     * Resolved once, when the generator is built, and reused for every static class.
     */
    private val rootFolder = getFolder()

    override fun generate(context: Context, prefClass: Class<*>): String {
        var fileName = getFileName(context, prefClass)
        if (context.isStaticXPref(prefClass)) fileName = File(rootFolder, fileName).absolutePath
        return fileName
    }

    private fun getFileName(context: Context, prefClass: Class<*>): String {
        // Example: class a.b.Settings for a user whose id is 7 gives "a.b.Settings-7".
        return if (isMultUserData(prefClass)) { //多用户
            val uid = getUser(context).id
            "${prefClass.name}-$uid"
        } else prefClass.name
    }


    private fun getFolder(): File {
        val dir = Environment.getExternalStorageDirectory()
        return File(dir, "Android/static/" + "com.wwgps.puche")
    }

    private fun getUser(context: Context): BaseUser {
        return SingleInstance.get(context, BaseUser::class.java)
    }

}
