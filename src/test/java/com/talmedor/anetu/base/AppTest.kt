/*
 * Checks that the application Robolectric builds from the manifest is TinkerApp. AppLike's app,
 * App.getInstance and appDelegate must all be the same object, with AppBase.context set to the
 * application. It then checks that posting a LogoutEvent on the default EventBus clears the saved
 * user's login and starts LoginActivity.
 */
package com.talmedor.anetu.base

import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.appDelegate
import com.talmedor.anetu.share.net.data.LogoutEvent
import com.talmedor.anetu.share.user.BaseUser
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The manifest's application: TinkerApp -> AppLike -> App.
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theManifestApplicationStartsTheAppAsTheSharedDelegate() {
        assertTrue(app is TinkerApp)
        assertSame(AppLike.it.app, appDelegate)
        assertSame(App.getInstance(app), appDelegate)
        assertSame(app, AppBase.context)
    }

    @Test
    fun aLogoutEventDropsTheTokenAndOpensTheLogin() {
        // A saved token gives the logout a logged-in user to undo.
        SingleInstance.save(app, BaseUser().apply { token = "Bearer t" })

        EventBus.getDefault().post(LogoutEvent())

        assertFalse(SingleInstance.get(app, BaseUser::class.java).isLogin)
        // The login screen is matched by its class name string.
        assertEquals("com.talmedor.anetu.login.LoginActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }
}
