package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

class ServerStandInTest {
    companion object {
        lateinit var server: ServerStandIn

        @BeforeClass @JvmStatic
        fun start() { server = ServerStandIn.start() }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    private fun post(path: String, body: String, type: String = "application/x-www-form-urlencoded"): Pair<Int, JsonObject> {
        val req = HttpRequest.newBuilder(URI(server.baseUrl + path)).header("Content-Type", type)
            .POST(HttpRequest.BodyPublishers.ofString(body)).build()
        val res = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString())
        return res.statusCode() to JsonParser.parseString(res.body()).asJsonObject
    }

    @Test
    fun loginChecksThePassword() {
        val (code, token) = post("auth/oauth/token", "username=13800000001&password=fleet123&grant_type=password")
        assertEquals(200, code)
        assertEquals(101, token["userId"].asInt)
        val (badCode, bad) = post("auth/oauth/token", "username=13800000001&password=wrong&grant_type=password")
        assertEquals(400, badCode)
        assertTrue(bad["status"].asInt != 0)
    }

    @Test
    fun storedFenceIsFoundLater() {
        val (_, added) = post("gisserver/api/ydsf/addydsf", """{"VehicleId":1002,"LngLat":"121.33,31.19","Radius":"100","CreateBy":101}""", "application/json")
        assertEquals(0, added["result"].asJsonObject["code"].asInt)
        val (_, found) = post("gisserver/api/ydsf/getydsfbyvehicleid", "userid=101&id=1002")
        assertEquals("121.33,31.19", found["data"].asJsonObject["LngLat"].asString)
    }

    @Test
    fun brokerPublishesVehiclePosition() {
        val client = MqttClient(server.mqttUri, "test-client", MemoryPersistence())
        client.connect(MqttConnectOptions().apply { isCleanSession = true })
        val got = ArrayBlockingQueue<String>(4)
        client.subscribe("vehicle/1001") { _, msg -> got.offer(msg.toString()) }
        val pos = JsonParser.parseString(got.poll(10, TimeUnit.SECONDS)).asJsonObject["data"].asJsonObject
        assertEquals(1001, pos["basicdata"].asJsonObject["vehicleid"].asInt)
        assertEquals(31.2304, pos["realdata"].asJsonObject["lat"].asDouble, 1e-6)
        client.disconnect()
        client.close()
    }
}
