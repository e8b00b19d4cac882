/*
 * Drives login, registration, password reset, WeChat login, the debug account and server pickers,
 * fingerprint login and the background lock through the app's own screens. A local server is
 * started before each test and stopped after it. Screens come up one at a time: nextScreen takes
 * the intent the last screen started, and the test builds the next activity from it.
 * loginScreenFor follows the manifest's launch mode for the login screen. waitFor pumps the main
 * looper between polls so answers posted from network threads get handled, and smsCode reads the
 * code the server stored after a send request.
 */
package com.talmedor.anetu.login

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.garrolia.xintent.putSerializableExtra
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.data.MsgWxLoginResponse
import com.talmedor.anetu.share.user.UserSetting
import com.talmedor.anetu.startLocalServers
import kotlinx.android.synthetic.main.login_register_reset_layout.*
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import server.ServerStandIn
import java.time.Duration

/**
 * Login, registration, password reset, WeChat login, fingerprint login and the app lock, through the
 * app's own screens, against stubs/server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.talmedor.anetu.util"])
class LoginJobsTest {
    private lateinit var server: ServerStandIn
    /**
     * A getter, so each use asks for the application of the test running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = startLocalServers()
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls up to 100 times, 50 ms apart, about five seconds. Null means keep waiting, so callers
     * turn false into null with takeIf. The first poll comes before any idle, so a value already
     * present returns at once.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(100) {
            value()?.let { return it }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("nothing came")
    }

    /**
     * Takes the next queued start, so each call uses up one; a second call waits for a further
     * start.
     */
    private fun nextScreen() = waitFor { shadowOf(app).nextStartedActivity }

    /**
     * Ticks the agreement box before filling the fields and submitting; returns the screen for
     * later checks.
     */
    private fun login(mobile: String, pwd: String) = Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
        cbAgreementLogin.isChecked = true
        etUser.setText(mobile)
        etPWD.setText(pwd)
        buttonCommit.performClick()
    }

    private fun smsCode(activity: Activity, mobile: String): String {
        activity.etUser.setText(mobile)
        activity.buttonCode.performClick()
        waitFor { (activity.buttonCode.visibility == View.GONE).takeIf { it } } // the answer came: the countdown runs
        // Reads the code the server recorded for this mobile, under the store's lock, because the
        // server writes smsCodes on its own thread.
        return synchronized(server.store) { server.store.obj("smsCodes").get(mobile).asString }
    }

    @Test
    fun loginReachesHomeScreen() {
        login("13800000002", "car123")
        assertEquals("com.talmedor.anetu.customer.activity.MainActivity", nextScreen().component!!.className)
    }

    @Test
    fun loginReachesHomeScreenFromAPhoneWhoseModelIsNamedInChinese() {
        // A model name with Chinese characters and a space must not stop the login.
        ShadowBuild.setModel("红米 Note 12")
        login("13800000002", "car123")
        assertEquals("com.talmedor.anetu.customer.activity.MainActivity", nextScreen().component!!.className)
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        login("13800000002", "wrong-password")
        // takeIf skips a dialog that is no longer showing, so only a live message counts.
        val message = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.textViewMessage) }
        assertTrue(message.text.startsWith("用户名或密码错误"))
    }

    @Test
    fun emptyPhoneIsRefused() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.etPWD.setText("car123")
        // With only the password filled, the commit button stays disabled.
        assertFalse(activity.buttonCommit.isEnabled)
    }

    /**
     * Android's answer to a start of the login screen: the manifest's launch mode singleTask brings the running
     * screen forward with the intent (onNewIntent); a standard one starts another.
     */
    private fun loginScreenFor(intent: Intent, running: ActivityController<LoginActivity>): LoginActivity {
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // The launch mode is read from the app's manifest through the package manager, so the test
        // follows whatever mode the app declares.
        return if (app.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) running.newIntent(intent).get()
        else Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /** Registers [mobile] on the screen that [intent] opens (registration or WeChat binding). */
    private fun register(intent: Intent, mobile: String, pwd: String) = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get().apply {
        etCode.setText(smsCode(this, mobile))
        etPWD.setText(pwd)
        cbAgreementRegister.isChecked = true
        buttonCommit.performClick()
    }

    @Test
    fun afterRegisteringTheLoginScreenComesForwardFilledAndLogsIn() {
        // Keeps the controller, not just the activity, so loginScreenFor can deliver a new intent
        // to this same screen.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        screen.get().cbAgreementLogin.isChecked = true
        screen.get().tvRegister.performClick()
        register(nextScreen(), "13900000009", "new123")
        val login = loginScreenFor(nextScreen(), screen)
        // Only digits are compared, so separators the field may add do not count.
        assertEquals("13900000009", login.etUser.text.filter { it.isDigit() }.toString())
        assertEquals("new123", login.etPWD.text.toString())
        login.buttonCommit.performClick()
        assertEquals("com.talmedor.anetu.customer.activity.MainActivity", nextScreen().component!!.className)
    }

    @Test
    fun oneWechatAnswerGivesOneLogin() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        // WeChat's answer, as WXEntryActivity hands it on: the account is not bound yet, so the binding screen opens
        EventBus.getDefault().post(MsgWxLoginResponse("c31"))
        val binding = nextScreen()
        assertEquals(RegisterActivity::class.java.name, binding.component!!.className)
        register(binding, "13900000031", "wx123")
        loginScreenFor(nextScreen(), screen)
        // After binding, the same WeChat code is posted again; this time it must log in.
        EventBus.getDefault().post(MsgWxLoginResponse("c31"))
        assertEquals("com.talmedor.anetu.customer.activity.MainActivity", nextScreen().component!!.className)
        // After half a second and an idle, no further screen may start and the server must have
        // seen one unionid request: one answer, one login.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(1, server.rest.received.count { it.path.endsWith("auth/oauth/unionid") })
    }

    @Test
    fun theDebugBuildOffersTheConfigServersTestAccounts() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.tvLoginWithWX.performClick()
        val accounts = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && it.listView != null } }
        // Item 0 of the test account list must fill 13800000001 and fleet123.
        shadowOf(accounts).clickOnItem(0)
        assertEquals("13800000001" to "fleet123", screen.etUser.text.toString() to screen.etPWD.text.toString())
    }

    @Test
    fun serverSwitchListsTheStandInsSetsAndTheNextLoginGoesToTheChosenOne() {
        val screen = login("13800000002", "wrong-password")
        // The first attempt fails on purpose. Waiting for its /auth/oauth/token request shows that
        // the default set sends paths unprefixed.
        waitFor { server.rest.received.firstOrNull { it.path == "/auth/oauth/token" } }
        // A long press on the host label opens the list of server sets.
        screen.textViewHost.performLongClick()
        val sets = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && it.listView != null } }
        assertEquals(listOf("stand-in", "stand-in /b"), List(sets.listView.count) { sets.listView.getItemAtPosition(it).toString() })
        shadowOf(sets).clickOnItem(1)
        assertEquals("stand-in /b", screen.textViewHost.text.toString())
        screen.etPWD.setText("car123")
        screen.buttonCommit.performClick()
        assertEquals("com.talmedor.anetu.customer.activity.MainActivity", nextScreen().component!!.className)
        // The chosen set prefixes paths with /b, so the retry's token request arrives as
        // /b/auth/oauth/token.
        assertTrue(server.rest.received.any { it.path == "/b/auth/oauth/token" })
    }

    @Test
    fun resetPasswordThenLogIn() {
        // RegisterActivity with true as its serializable extra serves as the password reset
        // screen.
        val intent = Intent(app, RegisterActivity::class.java).putSerializableExtra(true)
        val activity = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        activity.etCode.setText(smsCode(activity, "13800000002"))
        activity.etPWD.setText("reset456")
        activity.buttonCommit.performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen().component!!.className)
        login("13800000002", "reset456")
        assertEquals("com.talmedor.anetu.customer.activity.MainActivity", nextScreen().component!!.className)
    }

    /**
     * Sets up everything fingerprint login may check: the system feature, detected hardware, one
     * enrolled finger and a secure keyguard. The returned shadow lets a test end an authentication
     * with success.
     */
    private fun enrolledFingerprint() = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        setIsHardwareDetected(true)
        setDefaultFingerprints(1)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
    }

    @Test
    fun passwordConfirmedForFingerprintIsKeptEncryptedAndLogsInAgain() {
        login("13800000002", "car123")
        nextScreen()
        val settings = Robolectric.buildActivity(LoginSettingActivity::class.java).setup().get()
        // Turning the switch on asks for the password in a dialog; its commit confirms it.
        settings.findViewById<Switch>(R.id.btFingerprintLogin).isChecked = true
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.etPWD).setText("car123")
            findViewById<View>(R.id.buttonCommit).performClick()
        }
        // loginType stays null until confirming has saved the setting, which ends the wait.
        waitFor { UserSetting.getSetting(app).loginType }
        // The saved setting, serialized with the app's gson, must not hold the password in plain
        // text.
        assertFalse("car123" in AppBase.gson.toJson(UserSetting.getSetting(app)))
        val fingerprints = enrolledFingerprint()
        val safe = Robolectric.buildActivity(SafeLoginActivity::class.java).setup().get()
        safe.findViewById<View>(R.id.btFingerprintLogin).performClick()
        // The tap starts authentication; authenticationSucceeds then calls the app's callback as
        // if the finger matched.
        fingerprints.authenticationSucceeds()
        assertEquals("com.talmedor.anetu.customer.activity.MainActivity", nextScreen().component!!.className)
    }

    @Test
    fun cancellingFaceLoginKeepsTheFingerprintLoginChosenBefore() {
        login("13800000002", "car123")
        nextScreen()
        // Fingerprint is saved as the chosen login type before the settings screen opens.
        UserSetting.getSetting(app).apply { loginType = app.getString(R.string.FINGERPRINT_LOGIN) }.save(app)
        val screen = Robolectric.buildActivity(LoginSettingActivity::class.java).setup()
        screen.get().findViewById<Switch>(R.id.btFaceLogin).isChecked = true
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        // The checks come after pause, so anything the screen saves on leaving the foreground is
        // included.
        screen.pause()
        assertTrue(screen.get().findViewById<Switch>(R.id.btFingerprintLogin).isChecked)
        assertEquals(app.getString(R.string.FINGERPRINT_LOGIN), UserSetting.getSetting(app).loginType)
    }

    @Test
    fun locksAfterFiveMinutesInBackgroundAndUnlocks() {
        login("13800000002", "car123")
        nextScreen()
        val screen = Robolectric.buildActivity(LoginSettingActivity::class.java).setup()
        // The login type is saved after the screen is built and before it goes to the background.
        UserSetting.getSetting(app).apply { loginType = app.getString(R.string.FINGERPRINT_LOGIN) }.save(app)
        screen.pause()
        // Six minutes of looper time pass, more than the five in the test's name; the lock screen
        // must start on resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        screen.resume()
        val lock = shadowOf(app).nextStartedActivity
        assertEquals(SafeLoginActivity::class.java.name, lock.component!!.className)

        val fingerprints = enrolledFingerprint()
        val safe = Robolectric.buildActivity(SafeLoginActivity::class.java, lock).setup().get()
        safe.findViewById<View>(R.id.btFingerprintLogin).performClick()
        fingerprints.authenticationSucceeds()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(safe.isFinishing)
        // Another pause and resume with no time passed must start nothing, so the lock does not
        // come back straight after unlocking.
        screen.pause().resume()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
