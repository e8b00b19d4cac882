package com.talmedor.anetu

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import com.amap.api.services.core.ServiceServer
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.garrolia.debugutil.data.TestServer
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.base.App
import com.talmedor.anetu.common.mqtt.MqUtil
import com.talmedor.anetu.share.AppBase
import org.eclipse.paho.android.service.MqttService
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerStandIn
import java.net.ServerSocket

/** The release addresses that the app's API, web pages and MQTT use. */
private val releaseHosts = listOf(
    "https://user.alpha.example", "http://PushCenter.beta.example:6001", "http://vas.h5.alpha.example",
    "http://vps.gis.example", "https://vps.gis.example", "https://user.gis.example", "http://gis-api.example",
    "http://vas.gis.example", "http://config.test.example", "http://updates.example", "http://yw.gamma.example:8370"
)

private var running: ServerStandIn? = null

/**
 * Free ports, chosen once: the app's API holders (top-level lazies) outlive a test as they outlive
 * a server switch in the app's process, so every test's servers listen where the first ones did.
 */
private val ports by lazy { ServerSocket(0).use { a -> ServerSocket(0).use { b -> a.localPort to b.localPort } } }

/** The lazy that holds the app's MQTT client (Context.mq). */
private val appMqtt: Lazy<*>
    get() = Class.forName("com.talmedor.anetu.common.mqtt.MqUtilKt").getDeclaredField("mq\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>

/**
 * Starts stubs/server and points the running app (the manifest's application) at it through the
 * app's server setting, as a tester's pick of a test server set would.
 */
fun startLocalServers(httpPort: Int = ports.first, mqttPort: Int = ports.second): ServerStandIn {
    // On a device every test would be a new process; here they share one JVM: the app's MQTT client of the
    // test before (Context.mq, made once per process) signs off and that test's servers stop.
    if (appMqtt.isInitialized()) runCatching { (appMqtt.value as MqUtil).shutdown() }
    running?.stop()
    // ...and its screens leave the bus, as with their process: a device bound here reloads no home of a test before.
    AppBase.activityStack.filter { EventBus.getDefault().isRegistered(it) }.forEach { EventBus.getDefault().unregister(it) }
    // Paho signs off on a thread of its own, which reaches the app's context last: it ends here, not in the next test's start.
    Thread.getAllStackTraces().keys.filter { it.name.startsWith("MQTT Disc") }.forEach { it.join(5000) }
    val server = ServerStandIn.start(httpPort, mqttPort).also { running = it }
    val app = RuntimeEnvironment.getApplication()
    // Robolectric keeps static state from test to test: the app's cached settings start afresh, as in a new process.
    SingleInstance.clearBuffer()
    // Robolectric binds no service by itself: Paho's MqttAndroidClient gets the manifest's MqttService.
    val mqttService = Robolectric.buildService(MqttService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), mqttService.onBind(Intent()))
    // AMap's search stand-in (geocoding) asks the server stand-in.
    ServiceServer.serverUrl = server.baseUrl.trimEnd('/')
    // Robolectric's ApplicationInfo names no native library folder, which Fresco's SoLoader reads,
    app.applicationInfo.nativeLibraryDir = app.filesDir.path
    // and there is no native image pipeline (a phone's libimagepipeline.so): Fresco keeps and decodes pictures in Java.
    Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).experiment().setNativeCodeDisabled(true).build())
    // A phone answers android_id from the System table too (moved to Secure); Robolectric has none.
    Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    val hosts = releaseHosts.map { "$it=${server.baseUrl.trimEnd('/')}" } + "tcp://mq.example:61613=${server.mqttUri}"
    val config = TestServer("local", hosts)
    App.getInstance(app).apiUtil.updateServer(app, config)
    // The consumer and login parts keep their own API objects for the whole process.
    com.talmedor.anetu.customer.apiUtil.updateServer(app, config)
    com.talmedor.anetu.login.apiUtil.updateServer(app, config)
    // ...and this test's app gets an MQTT client of its own, for this test's broker.
    if (appMqtt.isInitialized()) appMqtt.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(appMqtt, MqUtil(app))
    return server
}
