package com.talmedor.anetu

import com.garrolia.debugutil.data.TestServer
import com.talmedor.anetu.base.App
import org.robolectric.RuntimeEnvironment
import server.ServerStandIn

/** The release addresses that the app's API, web pages and MQTT use. */
private val releaseHosts = listOf(
    "https://user.alpha.example", "http://PushCenter.beta.example:6001", "http://vas.h5.alpha.example",
    "http://vps.gis.example", "https://vps.gis.example", "https://user.gis.example", "http://gis-api.example",
    "http://vas.gis.example", "http://config.test.example"
)

/**
 * Starts stubs/server and points the running app (the manifest's application) at it through the
 * app's server setting, as a tester's pick of a test server set would.
 */
fun startLocalServers(httpPort: Int = 0, mqttPort: Int = 0): ServerStandIn {
    val server = ServerStandIn.start(httpPort, mqttPort)
    val app = RuntimeEnvironment.getApplication()
    val hosts = releaseHosts.map { "$it=${server.baseUrl.trimEnd('/')}" } + "tcp://mq.example:61613=${server.mqttUri}"
    App.getInstance(app).apiUtil.updateServer(app, TestServer("local", hosts))
    return server
}
