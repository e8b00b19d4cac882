// Stands in for all of the app's servers: starts the REST stand-in and the MQTT broker over one Store,
// on this machine only. Tests call ServerStandIn.start(); the README's command runs main().
package server

import com.google.gson.JsonObject

class ServerStandIn private constructor(val store: Store, val rest: RestServer, val mqtt: MqttStandIn) {
    /** Base URL of every REST host, e.g. http://127.0.0.1:8090/ */
    val baseUrl get() = "http://127.0.0.1:${rest.port}/"
    /** Broker URI for MqUtil's server argument, e.g. tcp://127.0.0.1:1883 */
    val mqttUri get() = "tcp://127.0.0.1:${mqtt.port}"

    private var stopped = false

    /** Stops both servers; a second call does nothing. */
    fun stop() {
        if (stopped) return
        stopped = true
        mqtt.stop()
        rest.stop()
    }

    /** Moves vehicle [vid]'s main device to (lat, lng) now and publishes the new position. */
    fun movePosition(vid: Long, lat: Double, lng: Double, speed: Double = 30.0) = synchronized(store) {
        val p = store.positionOf(vid) ?: return
        p.addProperty("lat", lat)
        p.addProperty("lng", lng)
        p.addProperty("veo", speed)
        p.addProperty("istate", "0")
        p.addProperty("creditScore", 100)
        p.addProperty("gpstime", Store.now())
        p.addProperty("recvtime", Store.now())
        store.list("history").add(p.deepCopy())
        mqtt.publishPosition(vid)
    }

    /** Stores an alarm of type [code] for vehicle [vid] and publishes it to every user who sees the vehicle. */
    fun raiseAlarm(vid: Long, code: Int, content: String) = synchronized(store) {
        val alarm = JsonObject().apply {
            addProperty("vehicleid", vid); addProperty("alarmparamcode", code); addProperty("alarmcontent", content); addProperty("time", Store.now())
        }
        store.list("alarms").add(alarm)
        store.watchersOf(vid).forEach { mqtt.publishAlarm(it.int("id")!!, alarm) }
    }

    companion object {
        /** Starts both servers on 127.0.0.1; a port of 0 takes a free port. */
        @JvmStatic
        fun start(httpPort: Int = 0, mqttPort: Int = 0): ServerStandIn {
            val store = Store.load()
            val rest = RestServer(store)
            rest.start(httpPort)
            val mqtt = MqttStandIn(store, rest)
            mqtt.start(mqttPort)
            return ServerStandIn(store, rest, mqtt)
        }
    }
}

/** Arguments: [httpPort [mqttPort]], defaults 8090 and 61613 (MqUtil's port). */
fun main(args: Array<String>) {
    val s = ServerStandIn.start(args.getOrNull(0)?.toInt() ?: 8090, args.getOrNull(1)?.toInt() ?: 61613)
    println("REST stand-in: ${s.baseUrl}  MQTT broker: ${s.mqttUri}  (Ctrl-C stops)")
    Runtime.getRuntime().addShutdownHook(Thread { s.stop() })
    Thread.currentThread().join()
}
