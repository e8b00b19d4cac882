// Stands in for the Wi-Fi dash cam itself, the peer of the Jieli SDK (not rebuilt; it sends no
// video): it accepts the app's control connection (TCP, one text line a message, see the
// DeviceClient stand-in), answers the access, photo, record, stream and setting commands from a
// small state (recording on/off, photo count, media list, the card's capacity), and serves its
// media list, files and description over HTTP. It listens on 127.0.0.1 only, on ports the system
// picks; pointApp() sets the app's port settings (system properties jieli.dv.port.3333 and
// jieli.dv.port.8080) to them.
package device

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.io.Writer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class DashCamStandIn(videos: Int = 0, private val capacityMb: Int = 32 * 1024) {
    private val control = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val files = mutableListOf<JsonObject>() // newest first
    private val settings = mutableMapOf<String, String>()
    private var client: Socket? = null
    private var out: Writer? = null
    var recording = false
        private set
    var photoCount = 0
        private set

    init {
        repeat(videos) { newFile(2) }
    }

    fun start(): DashCamStandIn {
        http.createContext("/") { ex ->
            val body = content(ex.requestURI.path.trimStart('/'))
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { ex.responseBody.write(it) }
            ex.close()
        }
        http.start()
        thread(isDaemon = true, name = "DashCamStandIn") {
            while (true) {
                val s = try { control.accept() } catch (e: IOException) { break }
                synchronized(this) { client = s; out = s.getOutputStream().writer() }
                try {
                    s.getInputStream().bufferedReader().forEachLine { line ->
                        val parts = line.split(" ", limit = 2)
                        val params = parts.getOrElse(1) { "" }.split("&").filter { '=' in it }
                            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
                        handle(parts[0], params)
                    }
                } catch (e: IOException) {
                }
                s.close()
            }
        }
        return this
    }

    fun pointApp(): DashCamStandIn {
        System.setProperty("jieli.dv.port.3333", control.localPort.toString())
        System.setProperty("jieli.dv.port.8080", http.address.port.toString())
        return this
    }

    /** Powers the camera off: the app's connection drops. */
    fun stop() {
        control.close()
        client?.close()
        http.stop(0)
    }

    @Synchronized
    private fun handle(topic: String, p: Map<String, String>) {
        when (topic) {
            "APP_ACCESS" -> {
                reply(topic)
                reply("SD_STATUS", "online" to "1")
                storage()
                reply("VIDEO_CTRL", "status" to if (recording) "1" else "0")
            }
            "UUID" -> reply(topic, "uuid" to "dashcam-0001")
            "PHOTO_CTRL" -> reply(topic, "desc" to newFile(1).toString())
            "VIDEO_CTRL" -> {
                val on = p["status"] == "1"
                val finished = if (recording && !on) newFile(2) else null
                recording = on
                reply(topic, "status" to if (on) "1" else "0")
                finished?.let { reply("VIDEO_FINISH", "status" to "0", "desc" to it.toString()) }
            }
            "CLOSE_RT_STREAM", "CLOSE_PULL_RT_STREAM" -> reply(topic, "status" to "1")
            "FORWARD_MEDIA_FILES_LIST" ->
                if (files.isEmpty()) reply(topic, "type" to "0") else reply(topic, "type" to "1", "path" to LIST)
            "BEHIND_MEDIA_FILES_LIST" -> reply(topic, "type" to "0") // no rear camera
            else -> { // settings, stream opening, keep-alive: kept and confirmed
                settings.putAll(p)
                reply(topic, *p.toList().toTypedArray())
            }
        }
    }

    private fun reply(topic: String, vararg params: Pair<String, String>) {
        val line = "$topic 0 " + params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }
        try {
            out?.apply { write(line + "\n"); flush() }
        } catch (e: IOException) {
        }
    }

    private fun newFile(type: Int): JsonObject {
        val name = if (type == 1) "IMG_%04d.JPG".format(++photoCount) else "VID_%04d.MOV".format(files.size + 1)
        return JsonObject().apply {
            addProperty("path", "FMedia/$name")
            addProperty("createTime", SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()))
            addProperty("cameraType", "0")
            addProperty("type", type)
        }.also { files.add(0, it); storage() }
    }

    /** The card's space in MB: what its media folder leaves of the capacity, and the capacity. */
    private fun storage() {
        val left = ((capacityMb.toLong() shl 20) - files.sumOf { content(it["path"].asString)!!.size.toLong() }) shr 20
        reply("TF_CAP", "left" to left.toString(), "total" to capacityMb.toString())
    }

    @Synchronized
    private fun content(path: String): ByteArray? = when (path) {
        LIST -> JsonObject().apply { add("file_list", JsonArray().apply { files.forEach { add(it) } }) }.toString().toByteArray()
        "dev_desc.txt" -> """{"firmware_version":"1.0.0","product_type":"dashcam","net_mode":0}""".toByteArray()
        else -> files.find { it["path"].asString == path }?.let { byteArrayOf(-1, -40) + path.toByteArray() + byteArrayOf(-1, -39) }
    }

    companion object {
        const val LIST = "FMedia/media_list.json"
    }
}
