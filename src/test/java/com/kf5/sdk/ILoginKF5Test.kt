/*
 * Logs in twice through an ILoginKF5 built on a Robolectric activity and checks that both calls
 * reach their callback and that the user id stored after the first login is still the stored id
 * after the second.
 */
package com.kf5.sdk

import android.app.Activity
import android.app.Application
import com.kf5.sdk.system.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ILoginKF5Test {

    @Test
    fun newUserIsCreatedThenFound() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var logins = 0
        val login = object : ILoginKF5 {
            override fun showProgressDialog() {}
            override fun dismissProgressDialog() {}
            override fun getActivity() = activity
            override fun getUserInfo() = mapOf("phone" to "13800000023", "name" to "kf5")
        }

        login.loginKF5 { logins++ }
        val created = SPUtils.getUserId()
        // The same user info goes in again, so the id read afterwards must equal the first one; a
        // found user must not be replaced by a new one.
        login.loginKF5 { logins++ }

        assertEquals(2, logins)
        assertNotEquals(0, created)
        assertEquals(created, SPUtils.getUserId())
    }
}
