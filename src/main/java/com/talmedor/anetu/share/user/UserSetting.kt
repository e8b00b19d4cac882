/*
 * Per-user settings object obtained through SingleInstance, holding the login type, the guide
 * flag, product numbers and a stored password.
 */
package com.talmedor.anetu.share.user

import android.content.Context
import com.garrolia.xpreference.MultUserData
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.share.data.IUserSettings
import com.talmedor.anetu.share.util.decryptAES
import com.talmedor.anetu.share.util.encryptAES

class UserSetting : IUserSettings, MultUserData {
    var loginType : String? = null
    override var guideShown: Boolean = false
    var prodNums: List<String> = ArrayList()
    private var temp: String? = null

    /**
     * Stores the device's Android ID followed by the password, AES-encrypted; a password under 3
     * characters clears the stored value instead.
     */
    fun setPwd(context : Context,pwd: String) {
        this.temp = if (pwd.length < 3) null
        else (context.getAndroidId() + pwd).encryptAES()
    }

    /**
     * Decrypts, then drops the ID prefix by its length, e.g. ID "abc" plus "1234" gives back
     * "1234"; null when nothing is stored.
     */
    fun getPwd(context: Context): String? {
        return this.temp?.decryptAES()?.run { substring(context.getAndroidId().length) }
    }

    companion object {
        @JvmStatic
        fun savePwd(context: Context, pwd: String) {
            getSetting(context).also { it.setPwd(context,pwd) }.save(context)
        }

        @JvmStatic
        fun getSetting(context: Context): UserSetting {
            return SingleInstance.get(context, UserSetting::class.java)
        }
    }
}
