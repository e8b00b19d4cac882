/*
 * Stores a UserSetting object per user through XPreferences, using a Gson converter and a file
 * name generator keyed by UserFileNames.uid. generate reads the shared uid on each call, so
 * switching uid between calls makes put and get use a different file. The test checks that user 2
 * starts empty and that each user's values come back unchanged after the other user's write.
 */
package com.garrolia.xpreference

import android.app.Application
import android.content.Context
import com.garrolia.xpreference.util.IPreferenceFileNameGenerator
import com.garrolia.xpreference.util.ObjectConverter
import com.google.gson.Gson
import com.talmedor.anetu.share.user.UserSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

// The app's PrefFileNameGenerator and MyGsonConverter are not in the build yet: these two do their
// job the same way (a per-user data class gets a file of its own, named by an absolute path).
class GsonConverter : ObjectConverter {
    /**
     * init returns the converter itself, so no setup depends on the context.
     */
    override fun init(context: Context) = this
    override fun objectToString(obj: Any): String = Gson().toJson(obj)
    override fun <V : Any> string2object(string: String, dataClass: Class<V>): V = Gson().fromJson(string, dataClass)
}

class UserFileNames : IPreferenceFileNameGenerator {
    override fun generate(context: Context, prefClass: Class<*>): String {
        // Only classes that isMultUserData marks as per-user get the uid suffix. For example,
        // UserSetting under uid 1 gives a name ending in UserSetting-1, while other classes share
        // one file.
        val name = if (isMultUserData(prefClass)) "${prefClass.name}-$uid" else prefClass.name
        return File(context.filesDir, "static/$name").absolutePath
    }

    companion object {
        /**
         * This is shared state read on every generate call, so the test sets it before each put or
         * get.
         */
        var uid = 0
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class XPreferencesTest {

    @Test
    fun keepsASettingsObjectPerUser() {
        val context = RuntimeEnvironment.getApplication()
        XPreferencesSetting.setConverter(context, GsonConverter::class.java)
        XPreferencesSetting.setGenerator(context, UserFileNames::class.java)

        UserFileNames.uid = 1
        XPreferences.put(context, UserSetting().apply { prodNums = listOf("P1", "P2"); loginType = "sms" })
        UserFileNames.uid = 2
        // A user without a file yet is expected to get a UserSetting whose loginType is null, not
        // an error.
        assertNull(XPreferences[context, UserSetting::class.java].loginType)
        XPreferences.put(context, UserSetting().apply { loginType = "wechat" })

        UserFileNames.uid = 1
        val first = XPreferences[context, UserSetting::class.java]
        assertEquals(listOf("P1", "P2"), first.prodNums)
        assertEquals("sms", first.loginType)
        UserFileNames.uid = 2
        assertEquals("wechat", XPreferences[context, UserSetting::class.java].loginType)
    }
}
