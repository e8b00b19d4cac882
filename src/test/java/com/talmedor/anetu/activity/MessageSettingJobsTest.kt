/*
 * Runs the fleet's message list, settings and about screens against the local servers. Before each
 * test a new server starts and the business session from logInFleet is set; the server stops after
 * each test. Screens are reached as a user reaches them: a start helper or a tapped view sends an
 * intent, next waits for it on the application, and Robolectric builds the target activity from
 * that intent. Message rows are read by binding every adapter position into a new view holder.
 * Settings changes are checked by reading the user's settings object in the store.
 */
package com.talmedor.anetu.activity

import android.app.AlertDialog
import android.content.ComponentName
import android.content.ContentUris
import android.content.Intent
import android.provider.MediaStore
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.R
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.data.WarnningType
import com.talmedor.anetu.customer.activity.until
import com.talmedor.anetu.share.user.BaseUser
import com.talmedor.anetu.startLocalServers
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
import org.eclipse.paho.android.service.MqttService
import org.robolectric.shadows.ShadowDialog
import server.ServerStandIn
import server.Store
import server.str
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/** The fleet's messages, settings and about screens, against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class MessageSettingJobsTest {
    private lateinit var server: ServerStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    /** The stand-in's fleet user 13800000001 (id 101, corporates 11 and 13). */
    @Before
    fun start() {
        server = startLocalServers()
        // Maps the token that logInFleet sets to user 101, so the server accepts this session;
        // aSessionTheServerNoLongerKnowsLogsOut removes it again.
        server.store.tokens["fleet"] = 101
        logInFleet()
    }

    @After
    fun stop() = server.stop()

    private fun next(): Intent {
        var intent: Intent? = null
        // Polls the application's queue, so intents started from any context are found; each call
        // consumes one started intent.
        until { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun messages(): MessageActivity {
        MessageActivity.start(app)
        return Robolectric.buildActivity(MessageActivity::class.java, next()).setup().get()
    }

    /** The rows of the shown tab, each as its texts (title, content or car number and days left). */
    private fun MessageActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            val v = holder.itemView
            // Ids absent from a row's layout give null and are dropped, so a row is its present
            // texts joined by single spaces. For the due tab the car number comes first, and the
            // due-service test cuts it out with substringBefore(' ').
            listOf(R.id.textViewTitle, R.id.textViewContent, R.id.tvCarNumber, R.id.tvDueServiceDate).mapNotNull { v.findViewById<TextView>(it)?.text }.joinToString(" ")
        }
    }

    /**
     * Child i of the CommonTabLayout is taken as tab i; the shared tap idles the looper and
     * requires the tab to be shown with a size.
     */
    private fun MessageActivity.tab(i: Int) = findViewById<CommonTabLayout>(R.id.tabLayout).getChildAt(i).tap()

    @Test
    fun alarmOverMqttShowsAndHiddenTypeDoesNot() {
        // The setting is a comma-separated list of alarm type ids, the same format that
        // alarmTypeTurnedOffIsStoredOnTheServer splits on ','. Type 3 is listed and type 4 is not,
        // so overspeed must show and the fence alarm must not.
        server.store.userSettings(101).addProperty("warnningtypeshow", "1,3")
        val a = messages()
        val broker = Robolectric.buildService(MqttService::class.java).create().get()
        // Binding to MqttService then hands App.mqttUtil the binder of the service built in this
        // process.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), broker.onBind(Intent()))
        App.mqttUtil.connect(101)
        App.mqttUtil.subscribeAlarm(101)
        server.raiseAlarm(1002, 4, "fence 1002")
        server.raiseAlarm(1002, 3, "overspeed 1002")
        until { a.rows().any { "overspeed 1002" in it && "沪B67890" in it } }
        // The fence alarm is raised before the overspeed one, so once the overspeed row shows, the
        // fence alarm has had its turn; tab 1 is then checked for it as well.
        a.tab(1)
        assertFalse(a.rows().any { "fence 1002" in it })
    }

    @Test
    fun messagesOpenForAUserWhoChoseNoAlarmType() {
        // An empty list means no type was chosen; the screen must still open rather than finish.
        server.store.userSettings(101).addProperty("warnningtypeshow", "")
        assertFalse(messages().isFinishing)
    }

    @Test
    fun dueServiceTabListsTheServersDueVehicles() {
        // Worked example: vehicle 1002 gets a service date ten days from now, formatted as
        // yyyy-MM-dd.
        server.store.vehicle(1002)!!.addProperty("servicedue", SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000)))
        val a = messages()
        a.tab(2)
        val soon = System.currentTimeMillis() + 30L * 24 * 3600 * 1000
        // A missing or unparsable servicedue counts as Long.MAX_VALUE, so that vehicle is never
        // due. 1002, due in ten days, falls before the 30-day limit and is included.
        val due = server.store.vehiclesOf(101).filter { (Store.parseTime(it.str("servicedue"))?.time ?: Long.MAX_VALUE) < soon }.map { it.str("carno")!! }
        assertTrue(due.isNotEmpty())
        until { a.rows().size == due.size }
        assertEquals(due.sorted(), a.rows().map { it.substringBefore(' ') }.sorted())
        // The row for 1002 must show its car number and the ten days left, counted from the date
        // set above.
        assertTrue("沪B67890 倒计时10天" in a.rows())
    }

    @Test
    fun aSessionTheServerNoLongerKnowsLogsOut() {
        // Without the token, the server no longer knows the session; the request behind tab 2 must
        // then lead to LoginActivity and a logged-out BaseUser.
        server.store.tokens.remove("fleet")
        messages().tab(2)
        assertTrue(next().component!!.className.endsWith("LoginActivity"))
        assertFalse(SingleInstance.get(app, BaseUser::class.java).isLogin)
    }

    @Test
    fun alarmTypeTurnedOffIsStoredOnTheServer() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<TextView>(R.id.messageReminder).tap()
        val a = Robolectric.buildActivity(MsgSettingActivity::class.java, next()).setup().get()
        val list = a.findViewById<LinearLayout>(R.id.list)
        // The first switch that is on is taken; its tag holds the WarnningType whose id must then
        // leave the stored comma-separated list.
        val first = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<Switch>().first { it.isChecked }
        val id = (first.tag as WarnningType).id.toString()
        first.performClick()
        until { id !in server.store.userSettings(101).get("warnningtypeshow").asString.split(',') }
    }

    @Test
    fun alarmSettingsOpenWithEveryTypeOffForAUserWhoChoseNone() {
        server.store.userSettings(101).addProperty("warnningtypeshow", "")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<TextView>(R.id.messageReminder).tap()
        val a = Robolectric.buildActivity(MsgSettingActivity::class.java, next()).setup().get()
        val list = a.findViewById<LinearLayout>(R.id.list)
        val switches = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<Switch>()
        assertTrue(switches.isNotEmpty())
        // The preceding non-empty check keeps this from passing on an empty list of switches.
        assertTrue(switches.none { it.isChecked })
    }

    @Test
    fun logoutClearsTheSessionAndOpensLogin() {
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.textViewLogout).tap()
        assertTrue(next().component!!.className.endsWith("LoginActivity"))
        assertFalse(SingleInstance.get(app, BaseUser::class.java).isLogin)
    }

    @Test
    fun followWechatSavesTheCodeToThePictures() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<TextView>(R.id.followWechat).tap()
        val follow = Robolectric.buildActivity(FollowWechatActivity::class.java, next()).setup().get()
        val saved = ByteArrayOutputStream()
        // the picture that the app inserts is the resolver's first: its stream is kept here
        shadowOf(app.contentResolver).apply { setNextDatabaseIdForInserts(1) }
            .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved)
        follow.findViewById<TextView>(R.id.btCommit).tap()
        // the code that the screen shows: com.wwgps.puche is the lite app
        val code = app.resources.openRawResource(R.drawable.anetu_wechat_lite).use { it.readBytes() }
        // The sizes are awaited first and the bytes compared afterwards, so a stream still being
        // written does not fail the comparison early.
        until { saved.size() == code.size }
        assertTrue(saved.toByteArray().contentEquals(code))
    }

    @Test
    fun updateCheckReportsTheServersVersion() {
        // The dialog's title must carry the server's versionname.
        server.store.obj("appVersion").apply { addProperty("versioncode", 900); addProperty("versionname", "9.1.0") }
        Robolectric.buildActivity(AboutActivity::class.java).setup()
        var dialog: AlertDialog? = null
        // The dialog is captured from inside the until lambda through a var, since until only
        // reports whether its condition held.
        until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.also { dialog = it } != null }
        assertTrue(shadowOf(dialog).title.toString().contains("9.1.0"))
    }
}
