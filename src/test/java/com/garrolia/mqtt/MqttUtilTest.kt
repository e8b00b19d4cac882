package com.garrolia.mqtt

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.ServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MqttUtilTest {
    private val server = ServerStandIn.start()
    private val app = RuntimeEnvironment.getApplication()
    private val received = mutableListOf<String>()

    private val mqtt = object : MqttUtil(app, server.mqttUri) {
        override fun getMqttConnectOptions() = MqttConnectOptions()
        override fun getMqttMessageHandler(topic: String) = MqttMessageHandler { received.add("$topic $it") }
        override fun unsubscribeAll() {}
        override fun publish(publishTopic: IPublishTopic, contentTopic: String?) {}
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun subscribesAndReceivesIncludingAPublishQueuedOffline() {
        val service = Robolectric.buildService(MqttService::class.java).create().get()
        // Robolectric does not start a service on bind; registering the binder of the created
        // service lets MqttUtil's bindService reach a real MqttService.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), service.onBind(Intent()))
        // The topic function receives 1001 and yields vehicle/1001, while the second subscription
        // ignores its argument.
        mqtt.subscribe(ISubscribeTopic { "vehicle/$it" }, 1001)
        mqtt.subscribe(ISubscribeTopic { "echo" })
        // This is published while still offline, and "echo queued" is expected later, so it must
        // be held, sent after connect and echoed back through the echo subscription.
        mqtt.publish(object : IPublish {
            override fun init(clientId: String) {}
            override fun getContent() = "queued"
            override fun getTopic() = "echo"
        })
        mqtt.connect(7)
        val end = System.currentTimeMillis() + 15_000
        // Work posted to the main looper runs only when the looper is idled here, so the loop
        // alternates idling with short sleeps that let the network threads progress.
        while (received.size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(received.toString(), received.any { it.startsWith("vehicle/1001 ") })
        assertTrue(received.toString(), "echo queued" in received)
    }
}
