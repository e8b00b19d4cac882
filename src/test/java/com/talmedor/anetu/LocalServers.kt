package com.talmedor.anetu

import android.provider.Settings
import com.garrolia.debugutil.data.TestServer
import com.garrolia.xpreference.SingleInstance
import com.talmedor.anetu.base.App
import org.robolectric.RuntimeEnvironment
import server.ServerStandIn
import java.net.ServerSocket

/** The release addresses that the app's API, web pages and MQTT use. */
private val releaseHosts = listOf(
    "https://user.alpha.example", "http://PushCenter.beta.example:6001", "http://vas.h5.alpha.example",
    "http://vps.gis.example", "https://vps.gis.example", "https://user.gis.example", "http://gis-api.example",
    "http://vas.gis.example", "http://config.test.example"
)

private var running: ServerStandIn? = null

/**
 * Free ports, chosen once: the app's API holders (top-level lazies) outlive a test as they outlive
 * a server switch in the app's process, so every test's servers listen where the first ones did.
 */
private val ports by lazy { ServerSocket(0).use { a -> ServerSocket(0).use { b -> a.localPort to b.localPort } } }

/**
 * Starts stubs/server and points the running app (the manifest's application) at it through the
 * app's server setting, as a tester's pick of a test server set would.
 */
fun startLocalServers(httpPort: Int = ports.first, mqttPort: Int = ports.second): ServerStandIn {
    running?.stop() // an earlier test's servers, if it left them running
    val server = ServerStandIn.start(httpPort, mqttPort).also { running = it }
    val app = RuntimeEnvironment.getApplication()
    // Each test is a fresh start of the app: no user cached by an earlier test's process.
    SingleInstance.clearBuffer()
    // Robolectric's ApplicationInfo names no native library folder, which Fresco's SoLoader reads.
    app.applicationInfo.nativeLibraryDir = app.filesDir.path
    // A phone answers android_id from the System table too (moved to Secure); Robolectric has none.
    Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    val hosts = releaseHosts.map { "$it=${server.baseUrl.trimEnd('/')}" } + "tcp://mq.example:61613=${server.mqttUri}"
    App.getInstance(app).apiUtil.updateServer(app, TestServer("local", hosts))
    return server
}
