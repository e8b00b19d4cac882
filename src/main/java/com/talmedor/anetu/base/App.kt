/*
 * Sets up the process: Umeng helpers, plus the App delegate that builds the shared helper,
 * database, crash reporting and analytics in onCreate and handles login, logout, MQTT, WeChat
 * payment and test server switching. App stores itself statically when it is constructed. onCreate
 * must run before any activity exists, because BaseActivity reads App.db and the lateinit fields
 * throw until they are set. Logout arrives as a LogoutEvent over EventBus, which is delivered only
 * between onCreate and onTerminate.
 */
package com.talmedor.anetu.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrolia.apiholder.ApiHolderUtil
import com.garrolia.debugutil.TestServerUtil
import com.garrolia.debugutil.data.TestServer
import com.garrolia.dynamicserver.TestConfigApi
import com.garrolia.retrofitrxutil.ObserverX
import com.garrolia.retrofitrxutil.subscribeX
import com.garrolia.staticcontainer.SafeStatic
import com.garrolia.versionchecker.ActivityLifecycleCallbacks2
import com.garrolia.xintent.XIntent
import com.tencent.bugly.Bugly
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.talmedor.anetu.R
import com.talmedor.anetu.activity.WXPayEntryActivity
import com.talmedor.anetu.common.mqtt.MqUtil
import com.talmedor.anetu.common.mqtt.mq
import com.talmedor.anetu.common.util.DatabaseUtil
import com.talmedor.anetu.data.settings.AppSettings
import com.talmedor.anetu.net.API
import com.talmedor.anetu.push.GeTuiIntentService
import com.talmedor.anetu.share.AppBase
import com.talmedor.anetu.share.AppBuildConfig
import com.talmedor.anetu.share.IAppDelegate
import com.talmedor.anetu.share.data.IAppSettings
import com.talmedor.anetu.share.data.IUserSettings
import com.talmedor.anetu.share.finish
import com.talmedor.anetu.share.net.data.LogoutEvent
import com.talmedor.anetu.share.startLoginActivity
import com.talmedor.anetu.share.user.UserSetting
import com.talmedor.anetu.share.util.PayResult
import com.talmedor.anetu.share.util.PayUtil
import com.talmedor.anetu.util.AnalyticsUtil
import com.talmedor.anetu.util.CockroachUtil
import com.talmedor.anetu.util.LockAppUtil
import io.sentry.Sentry
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

fun Context.initUmeng(preInit: Boolean) {
    val channel = umengChannel()
    UMConfigure.setLogEnabled(AppBuildConfig.isDebug())
    // preInit only prepares the SDK; onCreate calls it this way, and a call with false runs the
    // full init.
    if (preInit) {
        UMConfigure.preInit(applicationContext, "YOUR_UMENG_APP_KEY", channel)
    } else {
        UMConfigure.init(applicationContext, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null)
    }
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
}

fun getUser(context: Context) = context.user

/**
 * Yields "v3.4.9+486", which is used as the Umeng channel.
 */
fun umengChannel() = String.format("v%s+%d", "3.4.9", 486)

/**
 * The application's own part, created and driven by [AppLike]: it sets up the SDKs, the database,
 * the API and MQTT, and is the [IAppDelegate] that the shared code reaches through `appDelegate`.
 */
class App(private val application: Application) : IAppDelegate {

    companion object {
        /** The token that the test config server asks for. */
        const val TEST_CONFIG_TOKEN = "TEST_CONFIG_TOKEN"

        /**
         * Set in onCreate and passed to AppBase.init; reading it before then throws.
         */
        @JvmStatic
        lateinit var helper: Helper2

        /**
         * Every BaseActivity reads this when it is constructed.
         */
        @JvmStatic
        lateinit var db: DatabaseUtil

        /** The one MQTT client of the process, shared with `Context.mq`. */
        @JvmStatic
        val mqttUtil: MqUtil get() = AppBase.context.mq

        private lateinit var instance: App

        /**
         * The context is ignored; this returns the last App built and throws if none has been
         * built.
         */
        @JvmStatic
        fun getInstance(context: Context) = instance
    }

    // Built on first use, by testConfigApi, wechatPay or debugServerSwitch.
    val apiUtil by lazy { API(application) }

    init {
        instance = this
        // Both steps run in the constructor, so getInstance works before onCreate, but helper and
        // db are not set until onCreate.
        SafeStatic<IAppDelegate>().value = this
    }

    fun onCreate() {
        helper = Helper2(application)
        // helper must exist before AppBase.init, which takes it.
        AppBase.init(application, helper)
        ObserverX.setDefaultStyledProgressGenerator(MyStyledProgressGenerator())
        db = DatabaseUtil(application)
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks2 {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // onLogout finishes the activities kept in this stack.
                AppBase.activityStack.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                AppBase.activityStack.remove(activity)
            }
        })
        CockroachUtil.install(application)
        // Crashes reach Sentry through CrashReporter only, which drops repeats.
        Sentry.init {
            it.dsn = application.getString(R.string.sentry_dsn)
            it.isEnableUncaughtExceptionHandler = false
        }
        Bugly.init(application, "YOUR_BUGLY_APP_ID", AppBuildConfig.isDebug())
        application.initUmeng(true)
        LockAppUtil(application)
        // Needed for onLogoutEvent to receive LogoutEvent; onTerminate undoes it.
        EventBus.getDefault().register(this)
    }

    fun onTerminate() {
        EventBus.getDefault().unregister(this)
        mqttUtil.shutdown()
    }

    @Subscribe
    fun onLogoutEvent(event: LogoutEvent) = onLogout(application)

    /** Drops the token, closes every screen and opens the login page. */
    fun onLogout(context: Context) {
        // logout changes the user in place, and save writes it back so the logged-out state
        // persists.
        context.user.apply { logout() }.save(context)
        mqttUtil.unsubscribeAll()
        AnalyticsUtil.singOff()
        // Finishes a copy of the stack, because the destroy callback above removes activities from
        // it.
        AppBase.activityStack.toList().finish()
        application.startLoginActivity()
    }

    override fun startMqtt() {
        // Connects using the stored user's id.
        mqttUtil.connect(application.user.userId)
    }

    override fun onUserLogin() {
        val user = application.user
        AnalyticsUtil.singIn(user.userId.toString())
        GeTuiIntentService.pushRegister(application)
    }

    // Goes through apiUtil, so the first read builds the API.
    override val testConfigApi: TestConfigApi get() = apiUtil.api

    override val userSettings: IUserSettings get() = UserSetting.getSetting(application)

    override val appSettings: IAppSettings get() = AppSettings[application]

    override fun onCreateHolderApi(util: ApiHolderUtil<*>) {}

    /** Asks the server for the order's WeChat payment and hands it to WeChat; the result comes back to [payResultCallback]. */
    override fun wechatPay(activity: AppCompatActivity, orderId: String, payType: String, payResultCallback: ((PayResult) -> Unit)?) {
        // When the server returns the payment data, a PayUtil is set up for the result before
        // WeChat is opened.
        apiUtil.api.sendPay(orderId, payType).subscribeX(activity) {
            // The callback reports a failed payment to the server with an empty handler, and still
            // passes every result to payResultCallback.
            PayUtil(activity) { result ->
                if (result.isFailed) apiUtil.api.onPayFailed(orderId).subscribeX(activity) {}
                payResultCallback?.invoke(result)
            }
            // Posted sticky and before the activity starts, so WXPayEntryActivity can still pick
            // it up after it registers.
            EventBus.getDefault().postSticky(it.data.toPayReq())
            XIntent.startActivity(activity, WXPayEntryActivity::class)
        }
    }

    /** Shows which servers are in use; when [switchable], a long click picks a test server set. */
    override fun debugServerSwitch(textViewHost: TextView, switchable: Boolean) {
        val util = object : TestServerUtil(textViewHost.context, testConfigApi, TEST_CONFIG_TOKEN) {
            override fun onConfigSelected(config: TestServer) {
                updateServerLabel(textViewHost, config)
                // Switches the API to the chosen config after the label shows it.
                apiUtil.updateServer(textViewHost.context, config)
            }
        }
        if (switchable) util.initOnViewLongClick(textViewHost)
        // The label is filled whether or not switching is allowed.
        util.updateServerLabel(textViewHost, apiUtil.usingTestServer)
    }
}
