// Stands in for the database behind the app's servers (user centre, GIS, JT, version and push
// hosts): one in-memory store, loaded from stubs/server/data.json (on the class path as server/data.json).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

class Store(json: String) {
    private val root: JsonObject = JsonParser.parseString(json).asJsonObject
    private val ids = AtomicLong(10_000)
    /** access token -> user id */
    val tokens = HashMap<String, Int>()

    fun nextId(): Long = ids.incrementAndGet()

    fun list(name: String): JsonArray = root.getAsJsonArray(name) ?: JsonArray().also { root.add(name, it) }
    fun obj(name: String): JsonObject = root.getAsJsonObject(name) ?: JsonObject().also { root.add(name, it) }
    fun objects(name: String): List<JsonObject> = list(name).map { it.asJsonObject }

    fun user(mobile: String?) = objects("users").firstOrNull { it.str("mobile") == mobile }
    fun userById(id: Int?) = objects("users").firstOrNull { it.int("id") == id }
    fun userSettings(uid: Int): JsonObject = obj("userSettings").let { s ->
        s.getAsJsonObject(uid.toString()) ?: JsonObject().also { s.add(uid.toString(), it) }
    }

    /** The corporate [corpId] and all below it. */
    fun corpTree(corpId: Int): Set<Int> {
        val result = linkedSetOf(corpId)
        var grew = true
        while (grew) {
            grew = objects("corporates").filter { it.int("parentid") in result }.map { it.int("id")!! }.let { result.addAll(it) }
        }
        return result
    }

    fun corp(id: Int?) = objects("corporates").firstOrNull { it.int("id") == id }

    /** A business user sees the vehicles of their corporate tree, a consumer the vehicles they own. */
    fun vehiclesOf(uid: Int): List<JsonObject> {
        val user = userById(uid) ?: return emptyList()
        return if (user.bool("usertypeB")) {
            val corps = corpTree(user.int("corpid") ?: -1)
            objects("vehicles").filter { it.int("corpid") in corps }
        } else objects("vehicles").filter { it.int("ownerid") == uid }
    }

    fun vehicle(id: Long?) = objects("vehicles").firstOrNull { it.long("id") == id }
    fun device(prodNum: String?) = objects("devices").firstOrNull { it.str("prodnum") == prodNum }
    fun devicesOf(vid: Long) = objects("devices").filter { it.long("vehicleid") == vid }
    fun position(prodNum: String?) = objects("positions").firstOrNull { it.str("prodnum") == prodNum }

    /** The position of the vehicle's main device (or of any device). */
    fun positionOf(vid: Long): JsonObject? {
        val devs = devicesOf(vid).sortedByDescending { it.int("ismain") ?: 0 }
        return devs.firstNotNullOfOrNull { position(it.str("prodnum")) }
    }

    fun isOnline(vid: Long) = positionOf(vid)?.str("istate").let { it != null && it != "1" && it != "1000" }

    /** Users who see the vehicle [vid]. */
    fun watchersOf(vid: Long) = objects("users").filter { u -> vehiclesOf(u.int("id")!!).any { it.long("id") == vid } }

    companion object {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        private val patterns = listOf("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd")

        fun parseTime(s: String?): Date? {
            val text = s?.trim() ?: return null
            text.toLongOrNull()?.let { return Date(if (it < 10_000_000_000L) it * 1000 else it) }
            for (p in patterns) {
                try {
                    return SimpleDateFormat(p).apply { isLenient = false }.parse(text)
                } catch (_: Exception) {
                }
            }
            return null
        }

        fun now(): String = time.format(Date())

        /** Reads server/data.json from the class path, else stubs/server/data.json from the working folder. */
        fun load(): Store {
            val text = Store::class.java.classLoader.getResourceAsStream("server/data.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: File("stubs/server/data.json").readText()
            return Store(text)
        }
    }
}

fun JsonObject.prim(name: String): JsonElement? = get(name)?.takeUnless { it is JsonNull }
fun JsonObject.str(name: String): String? = prim(name)?.asString
fun JsonObject.int(name: String): Int? = prim(name)?.asString?.toDoubleOrNull()?.toInt()
fun JsonObject.long(name: String): Long? = prim(name)?.asString?.toDoubleOrNull()?.toLong()
fun JsonObject.dbl(name: String): Double? = prim(name)?.asString?.toDoubleOrNull()
fun JsonObject.bool(name: String): Boolean = prim(name)?.asString?.let { it == "true" || it == "1" } ?: false
fun JsonObject.copy(vararg names: String): JsonObject = JsonObject().also { o -> names.forEach { n -> get(n)?.let { o.add(n, it) } } }
