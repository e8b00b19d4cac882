/*
 * Drives WebPageActivity under Robolectric against local servers that start before each test and
 * stop after it. It checks the page load with its token cookie, the JS bridge handlers and their
 * callbacks, OCR results sent back to the page, a pushed URL, push client-id registration and a
 * cancelled payment. A test starts the page with WebPageActivity.start, takes the started Intent
 * with next and builds the activity from it with open, so start has to run before open. A page
 * script call is simulated by invoking the bridge's registered WVJBInterface object and draining
 * the main looper. The answer is then read from the last JavaScript the web view evaluated.
 */
package com.talmedor.anetu.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import androidx.appcompat.widget.Toolbar
import com.mitavex.ocr.activity.IdCameraActivity
import com.mitavex.ocr.scanOneFrame
import com.talmedor.anetu.R
import com.talmedor.anetu.customer.activity.logInConsumer
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.push.GeTuiIntentService
import com.talmedor.anetu.push.PushHomePageActivity
import com.talmedor.anetu.share.util.AppCompatUtil
import com.talmedor.anetu.startLocalServers
import com.talmedor.anetu.view.JsBridgeWebView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerStandIn
import wendu.webviewjavascriptbridge.WVJBWebView
import java.io.File

/** The web page, its JS bridge, the push page and registration, the pay result and scan results. */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    /**
     * Assigned in start before each test and stopped in stop after it; as lateinit it throws if
     * touched outside a test.
     */
    private lateinit var server: ServerStandIn
    private lateinit var page: String
    /**
     * A getter, so the application is fetched on each use rather than when the test instance is
     * built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = startLocalServers()
        // Every test loads this single page, so loaded URLs and the cookie are compared against
        // it.
        page = server.baseUrl + "web/index.html"
    }

    @After
    fun stop() = server.stop()

    /**
     * Consumes the queued Intent, so a second call returns the activity started after it.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    /**
     * setup takes the activity through create, start, resume and visible, so the web view has
     * begun loading before the activity is returned.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()

    private val WebPageActivity.web get() = findViewById<JsBridgeWebView>(R.id.webView)

    /** What the page's script does: window.WVJBInterface.call(name, data, callbackId). */
    private fun WebPageActivity.pageCalls(name: String, data: String?, id: String) {
        (shadowOf(web).getJavascriptInterface("WVJBInterface") as WVJBWebView).call(name, data, id)
        // Handlers do their work and post replies on the main looper; idling runs them so the
        // toast, view change or evaluated callback is there to assert.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pageLoadsWithTheTokenCookie() {
        // Logging in first gives the page a token to set as a cookie before it loads.
        logInConsumer(server)
        WebPageActivity.start(app, page)
        val a = open(next())
        assertEquals(page, shadowOf(a.web).lastLoadedUrl)
        assertEquals("token=consumer", CookieManager.getInstance().getCookie(page))
    }

    @Test
    fun pageCallsReachTheHandlersAndTheirAnswersComeBack() {
        WebPageActivity.start(app, page)
        val a = open(next())
        // Arguments are JSON text: a quoted string, a bare false, or null when there is none.
        a.pageCalls("showToast", "\"hello\"", "1")
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        a.pageCalls("showNaviBar", "false", "2")
        assertEquals(View.GONE, a.findViewById<Toolbar>(R.id.toolbar).visibility)
        // A reply is WVJBCallback with the call id and the handler's JSON result, here true.
        assertEquals("WVJBCallback(\"2\",true)", shadowOf(a.web).lastEvaluatedJavascript)
        a.pageCalls("newPage", "\"$page?p=2\"", "3")
        // newPage starts a second WebPageActivity that loads the given URL.
        assertEquals("$page?p=2", open(next()).let { shadowOf(it.web).lastLoadedUrl })
        a.pageCalls("returnBack", null, "4")
        assertTrue(a.isFinishing)
    }

    @Test
    fun scanResultsReachThePageAsTheEngineRefuses() {
        // Both permissions are granted in advance so the camera and album paths start without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        WebPageActivity.start(app, page)
        val a = open(next())
        a.pageCalls("idCardOCR", "\"scan\"", "6")
        // The request Intent is kept so receiveResult can match the result to the same request.
        val scan = shadowOf(a).nextStartedActivityForResult.intent
        val camera = Robolectric.buildActivity(IdCameraActivity::class.java, scan).setup().get()
        // Scanning one frame makes the recognition engine refuse, and the camera shows the refusal
        // toast.
        camera.scanOneFrame(com.mitavex.ocr.R.id.camera_sv)
        assertEquals("授权失败204", ShadowToast.getTextOfLatestToast())
        // The camera's result code and Intent are returned to the page activity, which answers
        // call 6 with null.
        shadowOf(a).receiveResult(scan, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("WVJBCallback(\"6\",null)", shadowOf(a.web).lastEvaluatedJavascript)

        a.pageCalls("bankCodeOCR", "\"album\"", "7")
        val pick = shadowOf(a).nextStartedActivityForResult.intent
        // The picked image is a file URI under the cache directory, and recognising it fails with
        // the failure toast.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(app.cacheDir, "card.jpg"))))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast())
        assertEquals("WVJBCallback(\"7\",null)", shadowOf(a.web).lastEvaluatedJavascript)
    }

    @Test
    fun pushUrlOpensInTheWebPage() {
        // Given a url extra, the push screen finishes itself and opens the URL in a
        // WebPageActivity with the toolbar hidden.
        val push = Robolectric.buildActivity(PushHomePageActivity::class.java, Intent().putExtra("url", page)).setup().get()
        assertTrue(push.isFinishing)
        val a = open(next())
        assertEquals(page, shadowOf(a.web).lastLoadedUrl)
        assertEquals(View.GONE, a.findViewById<Toolbar>(R.id.toolbar).visibility)
    }

    @Test
    fun clientIdRegistersForPush() {
        logInConsumer(server)
        // Registration happens asynchronously, so until polls the store for a record that links
        // the client id to the logged-in consumer.
        GeTuiIntentService().onReceiveClientId(app, "cid-1")
        until { server.store.objects("pushRegistrations").any { it["account"].asString == "cid-1" && it["consumer"].asString == "102" } }
    }

    @Test
    fun payResultThatIsNotSuccessIsReportedFailed() {
        logInConsumer(server)
        WebPageActivity.start(app, page)
        val a = open(next())
        a.pageCalls("orderToPay", "{\"id\":\"9001\",\"payType\":\"1\"}", "5")
        // Paying first goes through the server, so the pay entry activity starts later and has to
        // be polled for.
        until { shadowOf(a).peekNextStartedActivity() != null }
        val wx = shadowOf(a).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, wx.component?.className)
        // The pay request arrives as a sticky EventBus event, and its prepayId must match the
        // latest payment stored for order 9001.
        val req = EventBus.getDefault().getStickyEvent(PayReq::class.java)
        assertTrue(req.checkArgs())
        assertEquals(AppCompatUtil.wxAppId, req.appId)
        assertEquals(server.store.objects("payments").last { it["orderId"].asString == "9001" }["prepayId"].asString, req.prepayId)
        Robolectric.buildActivity(WXPayEntryActivity::class.java, wx).setup().get()
            .onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        until { server.store.objects("payments").any { it["orderId"].asString == "9001" && it["state"].asString == "failed" } }
        until { shadowOf(a.web).lastEvaluatedJavascript == "WVJBCallback(\"5\",null)" }
        assertFalse(a.isFinishing)
    }
}
