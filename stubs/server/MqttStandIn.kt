// Stands in for the app's MQTT server (common/mqtt/MqUtil, tcp://mq.example:61613): the Moquette broker
// on 127.0.0.1, publishing the Store's vehicle positions on vehicle/<id> (VehicleLastPos, retained) and
// alarms on alarm/<uid> (AlarmMessageMQ), and answering the app's vehiclerealtimedataarr,
// cancelsubscribe, shutdown and gisserverydsf publishes.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptPublishMessage
import io.moquette.interception.messages.InterceptSubscribeMessage
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class MqttStandIn(private val store: Store, private val rest: RestServer) {
    private val broker = Server()
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "mqtt-stand-in").apply { isDaemon = true } }
    /** client id -> the vehicles it asked for with vehiclerealtimedataarr */
    private val watched = ConcurrentHashMap<String, MutableSet<Long>>()
    val port get() = broker.port

    fun start(port: Int, publishSeconds: Long = 5) {
        val props = Properties().apply {
            setProperty("host", "127.0.0.1")
            setProperty("port", port.toString())
            setProperty("allow_anonymous", "true")
            setProperty("persistence_enabled", "false")
            setProperty("telemetry_enabled", "false")
            setProperty("websocket_port", "disabled")
        }
        broker.startServer(MemoryConfig(props), listOf(Interceptor()))
        synchronized(store) { store.objects("vehicles").forEach { publishPosition(it.long("id")!!) } }
        timer.scheduleAtFixedRate({
            synchronized(store) { watched.values.flatten().toSet().forEach { publishPosition(it) } }
        }, publishSeconds, publishSeconds, TimeUnit.SECONDS)
    }

    fun stop() {
        timer.shutdownNow()
        broker.stopServer()
    }

    fun publish(topic: String, payload: String, retained: Boolean = false) {
        val msg = MqttMessageBuilders.publish().topicName(topic).retained(retained).qos(MqttQoS.AT_LEAST_ONCE)
            .payload(Unpooled.copiedBuffer(payload.toByteArray())).build()
        broker.internalPublish(msg, "stand-in")
    }

    /** Publishes the stored last position of vehicle [vid] on vehicle/<vid>. */
    fun publishPosition(vid: Long) {
        val v = store.vehicle(vid) ?: return
        val payload = JsonObject().apply { addProperty("topicmodel", 0); add("data", rest.lastPos(v)) }
        publish("vehicle/$vid", payload.toString(), retained = true)
    }

    /** Publishes [alarm] (vehicleid, alarmparamcode, alarmcontent) on alarm/<uid> of [uid]. */
    fun publishAlarm(uid: Int, alarm: JsonObject) {
        val v = store.vehicle(alarm.long("vehicleid")) ?: return
        val data = JsonObject().apply {
            add("basicdata", rest.basicData(v))
            // the app shows the alarm's time from the position that comes with it
            add("realdata", store.positionOf(v.long("id")!!)?.deepCopy()?.apply { add("gpstime", alarm.get("time")) })
            add("alarminfo", alarm.copy("vehicleid", "alarmparamcode", "alarmcontent"))
        }
        publish("alarm/$uid", JsonObject().apply { add("data", data) }.toString())
    }

    private fun vehicleIds(text: String) = Regex("vehicle/(\\d+)").findAll(text).map { it.groupValues[1].toLong() }.toSet()

    private inner class Interceptor : AbstractInterceptHandler() {
        override fun getID() = "server-stand-in"

        override fun onSessionLoopError(error: Throwable) {
            error.printStackTrace()
        }

        override fun onPublish(msg: InterceptPublishMessage) {
            val text = msg.payload.toString(Charsets.UTF_8)
            super.onPublish(msg)
            val client = msg.clientID ?: ""
            when (msg.topicName) {
                "vehiclerealtimedataarr" -> {
                    val ids = vehicleIds(text)
                    watched.getOrPut(client) { ConcurrentHashMap.newKeySet() }.addAll(ids)
                    synchronized(store) { ids.forEach { publishPosition(it) } }
                }
                "cancelsubscribe" -> watched[client]?.removeAll(vehicleIds(text))
                "shutdown" -> watched.remove(client)
                "gisserverydsf" -> {
                    val o = JsonParser.parseString(text).asJsonObject
                    synchronized(store) { rest.ydsfCommand(o.int("topicmodel") ?: 0, o.getAsJsonObject("data") ?: JsonObject()) }
                }
            }
        }

        override fun onSubscribe(msg: InterceptSubscribeMessage) {
            val uid = Regex("^alarm/(\\d+)$").find(msg.topicFilter)?.groupValues?.get(1)?.toInt() ?: return
            // After the subscription is in place: the user's stored alarms.
            timer.schedule({
                synchronized(store) {
                    val vids = store.vehiclesOf(uid).map { it.long("id") }.toSet()
                    store.objects("alarms").filter { it.long("vehicleid") in vids }.forEach { publishAlarm(uid, it) }
                }
            }, 200, TimeUnit.MILLISECONDS)
        }
    }
}
