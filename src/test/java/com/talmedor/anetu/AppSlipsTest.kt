package com.talmedor.anetu

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.location.Location
import android.location.LocationManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.view.View
import com.amap.api.maps.MapView
import com.facebook.drawee.backends.pipeline.Fresco
import com.amap.api.maps.model.Marker
import com.talmedor.anetu.activity.DataLoadingActivity
import com.talmedor.anetu.activity.MapSettingActivity
import com.talmedor.anetu.activity.PreLoginActivity
import com.talmedor.anetu.activity.SettingActivity
import com.talmedor.anetu.activity.UserActivity
import com.talmedor.anetu.activity.logInFleet
import com.talmedor.anetu.common.data.AppVersion
import com.talmedor.anetu.common.data.RealData
import com.talmedor.anetu.customer.activity.logInConsumer
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.login.RegisterActivity
import com.talmedor.anetu.login.SafeLoginActivity
import com.talmedor.anetu.login.UpdatePwdActivity
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.user.UserSetting
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import com.talmedor.anetu.customer.R as CR
import com.talmedor.anetu.login.R as LR

/** The app's slips, each through the screens where a user meets it, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class AppSlipsTest {
    /**
     * Created per test instance. startLocalServers first stops the previous test's servers and
     * MQTT client, so each test starts with a fresh store.
     */
    private val server = startLocalServers()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls the application's shadow until some screen has started an activity and returns that
     * intent. Each call consumes one entry, so calls must follow the order in which the screens
     * start activities.
     */
    private fun next(): Intent {
        var intent: Intent? = null
        // The also block keeps the intent before the null check, because nextStartedActivity
        // removes it from the queue and a second read would give the next one.
        until { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** The account login screen; returns the screen it opens. */
    private fun logIn(mobile: String, pwd: String): Intent {
        Robolectric.buildActivity(com.talmedor.anetu.login.LoginActivity::class.java).setup().get().apply {
            findViewById<CheckBox>(LR.id.cbAgreementLogin).isChecked = true
            findViewById<EditText>(LR.id.etUser).setText(mobile)
            findViewById<EditText>(LR.id.etPWD).setText(pwd)
            findViewById<View>(LR.id.buttonCommit).performClick()
        }
        return next()
    }

    private fun logOut() {
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<View>(R.id.textViewLogout).performClick()
        // Consumes the intent that the logout starts, so the next call of next() belongs to the
        // following step.
        next()
    }

    private fun fingerprintLogin(mobile: String, pwd: String) {
        logIn(mobile, pwd)
        // After a normal login, marks this user's stored setting as a fingerprint login with its
        // password, as if the user had enabled it. save writes the setting back for the steps that
        // read it later.
        UserSetting.getSetting(app).apply { loginType = app.getString(LR.string.FINGERPRINT_LOGIN); setPwd(app, pwd) }.save(app)
    }

    @Test
    fun consumerHomeWithAPhoneFixFitsTheDeviceAndThePhone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A fresh GPS fix for the phone is simulated before the consumer logs in, so the home
        // screen has the phone's position.
        val phone = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.44; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(phone)
        logInConsumer(server)
        val home = Robolectric.buildActivity(com.talmedor.anetu.customer.activity.MainActivity::class.java).setup().get()
        // A non-empty tip is taken as the home having loaded. Only then are the markers checked.
        until { home.findViewById<TextView>(CR.id.tvTip).text.isNotEmpty() }
        val map = home.findViewById<MapView>(CR.id.mapView)
        val markers = map.map.overlays.filterIsInstance<Marker>().filter { !it.isRemoved }
        assertTrue(markers.isNotEmpty())
        // Every live marker must project vertically inside 0..height of the map view, so a marker
        // above or below the visible area fails the test.
        assertTrue(markers.all { map.map.projection.toScreenLocation(it.position).y in 0..map.height })
    }

    @Test
    fun positionsParsedAtOnceKeepTheirTimes() {
        // 200 timestamps whose minute is the index mod 60; for example, index 75 gives 08:15:00.
        val times = (0 until 200).map { "2026-12-16 08:%02d:00".format(it % 60) }
        val json = times.joinToString(",", "[", "]") { """{"gpstime":"$it"}""" }
        val pool = Executors.newFixedThreadPool(4)
        // Four threads parse the same JSON at once through the shared AppBase.gson. Each result
        // must keep every time in order, so parsing state shared between threads shows up as a
        // mismatch.
        val parsed = (1..4).map { pool.submit(Callable { AppBase.gson.fromJson(json, Array<RealData>::class.java) }) }.map { it.get() }
        pool.shutdown()
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        parsed.forEach { list -> assertEquals(times, list.map { f.format(it.gpsTime) }) }
    }

    @Test
    fun aNewUserStartsWithTheirOwnSettingsAndTheOldUserKeepsTheirs() {
        // The old user first gets a fingerprint login and a stored password. A new user is then
        // registered and logged in on the same device.
        fingerprintLogin("13800000002", "car123")
        logOut()
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(LR.id.etUser).setText("13900000077")
        register.findViewById<View>(LR.id.buttonCode).performClick()
        until { register.findViewById<View>(LR.id.buttonCode).visibility == View.GONE }
        register.findViewById<EditText>(LR.id.etCode).setText(synchronized(server.store) { server.store.obj("smsCodes").get("13900000077").asString })
        register.findViewById<EditText>(LR.id.etPWD).setText("new777")
        register.findViewById<CheckBox>(LR.id.cbAgreementRegister).isChecked = true
        register.findViewById<View>(LR.id.buttonCommit).performClick()
        next()
        logIn("13900000077", "new777")
        // The new user must not inherit the old user's fingerprint login type.
        assertNull(UserSetting.getSetting(app).loginType)
        logOut()
        logIn("13800000002", "car123")
        assertEquals("car123", UserSetting.getSetting(app).getPwd(app))
    }

    @Test
    fun afterAPasswordChangeFingerprintLoginSendsTheNewPassword() {
        fingerprintLogin("13800000002", "car123")
        Robolectric.buildActivity(UpdatePwdActivity::class.java).setup().get().apply {
            findViewById<EditText>(LR.id.etPWD).setText("car123")
            findViewById<EditText>(LR.id.etNewPWD).setText("car456")
            findViewById<View>(LR.id.buttonCommit).performClick()
            until { isFinishing }
        }
        // Fingerprint hardware, a secure keyguard and one enrolled fingerprint are set up only
        // after the password change, so the fingerprint login screen finds a usable sensor.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        val sensor = org.robolectric.shadow.api.Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
            .apply { setIsHardwareDetected(true); setDefaultFingerprints(1) }
        Robolectric.buildActivity(SafeLoginActivity::class.java).setup().get().findViewById<View>(LR.id.btFingerprintLogin).performClick()
        // A successful scan makes the screen log in with the stored password. Reaching the
        // consumer home means the login went through after the change to car456.
        sensor.authenticationSucceeds()
        assertEquals("com.talmedor.anetu.customer.activity.MainActivity", next().component!!.className)
    }

    @Test
    fun legacyLoginLoadsTheFleetsVehicles() {
        Robolectric.buildActivity(com.talmedor.anetu.activity.LoginActivity::class.java).setup().get().apply {
            findViewById<EditText>(R.id.editTextPhone).setText("13800000001")
            findViewById<EditText>(R.id.editTextPwd).setText("fleet123")
            findViewById<View>(com.wwgps.puche.R.id.buttonLogin).performClick()
        }
        // The login's intent is handed to DataLoadingActivity, and the fleet home must be the
        // screen that follows once loading finishes.
        val loading = Robolectric.buildActivity(DataLoadingActivity::class.java, next()).setup().get()
        until { loading.isFinishing }
        assertEquals(com.talmedor.anetu.activity.MainActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun trafficTurnedOnInMapSettingsShowsOnTheFleetMap() {
        logInFleet()
        val settings = Robolectric.buildActivity(MapSettingActivity::class.java).setup()
        settings.get().findViewById<Switch>(R.id.traffic).performClick()
        settings.pause().stop().destroy()
        val map = Robolectric.buildActivity(com.talmedor.anetu.activity.MainActivity::class.java).setup().get()
        assertTrue(map.findViewById<CheckBox>(R.id.ivTraffic).isChecked)
        assertTrue(map.findViewById<MapView>(R.id.mapView).map.isTrafficEnabled)
    }

    @Test
    fun userScreenShowsWhenTheVehiclesWereLastLoaded() {
        val start = System.currentTimeMillis()
        logInFleet()
        // Fresco is set up by the consumer home (UserActivity's photo view needs it)
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(app)
        val user = Robolectric.buildActivity(UserActivity::class.java).setup()
        user.get().findViewById<View>(R.id.updateDataLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(com.garrolia.R.id.buttonCommit).performClick()
        val loading = Robolectric.buildActivity(DataLoadingActivity::class.java, next()).setup().get()
        until { loading.isFinishing }
        // Pause and resume make the user screen show the load date that is now stored.
        user.pause().resume()
        val loaded = AppSettings[app].lastUpdateVehicleDate
        assertTrue(loaded >= start)
        assertEquals("数据更新时间：" + SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(loaded)), user.get().findViewById<TextView>(R.id.textlastUpdateDate).text.toString())
    }

    @Test
    fun preLoginsVersionCheckReadsTheServersVersion() {
        server.store.obj("appVersion").addProperty("versionname", "9.1.0")
        var version: AppVersion? = null
        // An anonymous EventBus subscriber records the AppVersion that is posted. It is
        // unregistered afterwards so that later posts do not reach it.
        val receiver = object { @Subscribe fun on(v: AppVersion) { version = v } }
        EventBus.getDefault().register(receiver)
        Robolectric.buildActivity(PreLoginActivity::class.java).setup()
        until { version != null }
        EventBus.getDefault().unregister(receiver)
        assertEquals("9.1.0", version!!.versionName)
    }
}
