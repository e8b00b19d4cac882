/*
 * Covers the launch path from SplashActivity. A first start shows the privacy dialog; the tests
 * then check what agreeing and declining do, and which home screen opens for a user without a
 * token and for a stored business user. They also check the update prompt on the screen after the
 * splash. Consent is kept in FirstPrivacyState, and a user is stored with BaseUser.save before the
 * activity is built. Started activities are read from the activity's shadow, so an empty queue
 * means the splash is still waiting.
 */
package com.talmedor.anetu.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContextWrapper
import android.view.View
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.R
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.login.privacy.FirstPrivacyState
import com.talmedor.anetu.share.save
import com.talmedor.anetu.share.user.BaseUser
import com.talmedor.anetu.share.user.UserAllInfo
import com.talmedor.anetu.startLocalServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The manifest's application (TinkerApp -> AppLike -> App) and launcher activity.
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    init {
        SingleInstance.clearBuffer() // a fresh start: no user cached by an earlier test
    }

    /**
     * setup runs create, start and resume, so any dialog the splash shows is already up when the
     * test looks.
     */
    private fun start() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * Returns the last dialog shown; in these tests that is the privacy dialog, since nothing else
     * has shown by then.
     */
    private fun privacyDialog(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun firstStartShowsThePrivacyDialogAndWaits() {
        val activity = start()

        assertTrue(privacyDialog().isShowing)
        assertTrue(privacyDialog().findViewById<View>(R.id.tvAgreement).isShown)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun agreeingOpensTheConsumerHomeForAUserWithoutToken() {
        val activity = start()
        privacyDialog().findViewById<View>(R.id.btCommit).performClick()

        // No token is stored, so agreeing leads to the consumer package's MainActivity rather than
        // the fleet one.
        assertEquals("com.talmedor.anetu.customer.activity.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(FirstPrivacyState(activity).agree)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNewerVersionIsOfferedOnTheScreenAfterTheSplash() {
        // The server offers version code 487, and consent is set beforehand, so the splash goes
        // straight on to the next screen.
        startLocalServers().store.obj("appVersion").addProperty("versioncode", 487)
        FirstPrivacyState(RuntimeEnvironment.getApplication()).agree = true
        val next = shadowOf(start()).nextStartedActivity
        // The class is loaded from the intent's name, because which home screen opens depends on
        // the stored user.
        val home = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        var prompt: AlertDialog? = null
        until { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { it.isShowing && shadowOf(it).title.startsWith("发现新版本") }.also { prompt = it } != null }
        // Walks the ContextWrapper chain of the dialog's context until a context that is not a
        // wrapper ends it. The prompt must belong to the home activity, not to the splash.
        assertTrue(generateSequence(prompt!!.context) { (it as? ContextWrapper)?.baseContext }.contains(home))
    }

    @Test
    fun decliningClosesTheApp() {
        val activity = start()
        privacyDialog().findViewById<View>(R.id.btCancel).performClick()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(FirstPrivacyState(activity).agree)
    }

    @Test
    fun aStoredBusinessUserStartsOnTheFleetMap() {
        val context = RuntimeEnvironment.getApplication()
        FirstPrivacyState(context).agree = true
        BaseUser().apply {
            token = "Bearer t"
            vpsSysUserinfo = UserAllInfo.SysUserInfo().apply { id = 101; usertypeB = true; usertypeC = false }
        }.save(context)

        val activity = start()

        // With a stored business user and consent given, the fleet package's MainActivity opens
        // and the splash finishes.
        assertEquals("com.talmedor.anetu.activity.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
