package com.garrolia.versionchecker

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Looper
import com.garrolia.apiholder.VersionHolderUtil
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import server.ServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VersionUtilTest {
    private val server = ServerStandIn.start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() = server.stop()

    private fun check(versionCode: Int) {
        server.store.obj("appVersion").addProperty("versioncode", versionCode)
        val util = VersionHolderUtil().apply { updateApi("http://vas.gis.example/", server.baseUrl) }
        var answered = false
        VersionUtil.checkVersion(activity, Rx3Wrapper { util.api.getVersion("com.wwgps.puche", 6).map { it.data } }, false) { answered = true }
        val end = System.currentTimeMillis() + 10_000
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle after the callback lets work it posted, such as showing a dialog, run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newerVersionShowsTheUpdateDialog() {
        check(487)
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun noNewerVersionShowsNothing() {
        check(486)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun forcedUpdateDialogStaysAfterTheUpdateButton() {
        // forceupdate is set before check runs, so the response that check triggers already
        // carries it.
        server.store.obj("appVersion").addProperty("forceupdate", 1)
        check(487)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
    }
}
