// Stands in for the app's REST hosts (user centre DynamicServer.ANETU_HOST, GIS vps.gis.example/gisserver,
// JT user.gis.example/jtapi/J808, push centre, version server vas.gis.example): one HTTP server on
// 127.0.0.1 that answers each endpoint by the end of its path, computed from the Store and the request.
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Req(val method: String, val path: String, val params: Map<String, String>, val body: JsonElement?, val auth: String?, val appType: String?) {
    operator fun get(name: String): String? = params[name]
    fun int(name: String) = params[name]?.toDoubleOrNull()?.toInt()
    fun long(name: String) = params[name]?.toDoubleOrNull()?.toLong()
    val obj: JsonObject get() = body?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
}

class Answer(val body: JsonElement, val status: Int = 200)

class RestServer(private val store: Store) {
    private val gson = Gson()
    private var http: HttpServer? = null
    val port get() = http!!.address.port
    /** Every request, as it came. */
    val received: MutableList<Req> = java.util.Collections.synchronizedList(mutableListOf())

    fun start(port: Int) {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun handle(ex: HttpExchange) {
        // the pictures, pages and files that the data names (http://127.0.0.1/<name>: at this server), from server/files
        ex.requestURI.path.takeIf { it.matches(Regex("/[\\w-]+\\.\\w+")) }?.let { RestServer::class.java.getResource("files$it") }?.let { file ->
            val bytes = file.readBytes()
            // (no type known: the version's APK)
            ex.responseHeaders.add("Content-Type", URLConnection.guessContentTypeFromName(file.path) ?: "application/vnd.android.package-archive")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            return ex.responseBody.use { it.write(bytes) }
        }
        val answer = try {
            val req = read(ex).also { received.add(it) }
            val route = routes.entries.firstOrNull { req.path.endsWith("/" + it.key) || req.path.contains("/" + it.key + "/") }
            if (route == null) Answer(fail3(404, "no such endpoint: ${req.path}"), 404)
            else synchronized(store) { route.value(req) }
        } catch (e: Exception) {
            Answer(fail3(500, e.toString()), 500)
        }
        val bytes = gson.toJson(answer.body).replace("http://127.0.0.1/", "http://127.0.0.1:$port/").toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(answer.status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun read(ex: HttpExchange): Req {
        val params = LinkedHashMap<String, String>()
        fun form(text: String?) = text?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            if (i > 0) params[decode(it.substring(0, i))] = decode(it.substring(i + 1))
        }
        form(ex.requestURI.rawQuery)
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        var body: JsonElement? = null
        if (text.isNotBlank()) {
            if (text.trimStart().startsWith("{") || text.trimStart().startsWith("[")) {
                body = JsonParser.parseString(text)
                if (body.isJsonObject) body.asJsonObject.entrySet().forEach { (k, v) -> if (v.isJsonPrimitive) params[k] = v.asString }
            } else form(text)
        }
        return Req(ex.requestMethod, ex.requestURI.path, params, body, ex.requestHeaders.getFirst("Authorization"), ex.requestHeaders.getFirst("appType"))
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    // --- envelopes ---
    private fun ok(data: Any? = null) = JsonObject().apply { add("result", status(0, "成功")); add("data", tree(data)) }
    private fun fail(code: Int, desc: String) = JsonObject().apply { add("result", status(code, desc)); add("data", JsonNull.INSTANCE) }
    private fun status(code: Int, desc: String) = JsonObject().apply { addProperty("code", code); addProperty("desc", desc) }
    private fun ok3(data: Any? = null) = JsonObject().apply { addProperty("code", 0); addProperty("msg", "成功"); add("data", tree(data)) }
    private fun fail3(code: Int, msg: String) = JsonObject().apply { addProperty("code", code); addProperty("msg", msg) }
    private fun ok300(data: Any?) = JsonObject().apply { addProperty("status", true); addProperty("code", 0); addProperty("msg", "成功"); add("data", tree(data)) }
    private fun paged3(all: List<JsonElement>, page: Int, limit: Int) = ok3(JsonObject().apply {
        val size = limit.coerceAtLeast(1)
        addProperty("current", page)
        addProperty("pages", (all.size + size - 1) / size)
        addProperty("total", all.size)
        add("records", tree(all.drop((page - 1).coerceAtLeast(0) * size).take(size)))
    })

    private fun tree(data: Any?): JsonElement = when (data) {
        null -> JsonNull.INSTANCE
        is JsonElement -> data
        is List<*> -> JsonArray().also { a -> data.forEach { a.add(tree(it)) } }
        is String -> JsonPrimitive(data)
        is Number -> JsonPrimitive(data)
        is Boolean -> JsonPrimitive(data)
        else -> gson.toJsonTree(data)
    }

    private val noUser = Answer(fail3(70001, "登录已失效，请重新登录"), 401)

    /** The caller: the bearer token's user, else the userid parameter. */
    private fun uid(req: Req): Int? {
        req.auth?.removePrefix("Bearer ")?.trim()?.let { t -> store.tokens[t]?.let { return it } }
        req["access_token"]?.let { t -> store.tokens[t]?.let { return it } }
        return req.int("userid") ?: req.int("Createby")
    }

    // --- shapes the app reads ---
    fun basicData(v: JsonObject) = JsonObject().apply {
        addProperty("vehicleid", v.long("id"))
        listOf("carno", "model", "ownername", "ownermobile", "idcard", "vin").forEach { add(it, v.get(it)) }
        addProperty("corpname", store.corp(v.int("corpid"))?.str("corpname"))
    }

    private fun prodData(d: JsonObject) = d.copy("simcard", "prodnum", "prodmodel", "prodspec", "feature", "ismain")

    fun lastPos(v: JsonObject) = JsonObject().apply {
        val vid = v.long("id")!!
        add("basicdata", basicData(v))
        add("realdata", store.positionOf(vid))
        add("proddata", tree(store.devicesOf(vid).map { prodData(it) }))
    }

    private fun simpleVehicle(v: JsonObject) = JsonObject().apply {
        addProperty("id", v.long("id"))
        addProperty("corporateId", v.int("corpid"))
        add("tagId", v.get("tagid"))
        add("plateNumber", v.get("carno"))
        add("vin", v.get("vin"))
        add("ownerName", v.get("ownername"))
        addProperty("vehicleType", v.int("vehicletype") ?: 0)
        add("platFlag", v.get("platflag"))
    }

    private fun matches(v: JsonObject, key: String?): Boolean {
        if (key.isNullOrBlank()) return true
        val fields = listOf("carno", "vin", "ownername", "ownermobile").mapNotNull { v.str(it) } +
            store.devicesOf(v.long("id")!!).mapNotNull { it.str("prodnum") }
        return fields.any { it.contains(key, ignoreCase = true) }
    }

    private fun deviceItem(d: JsonObject): JsonObject = JsonObject().apply {
        val v = store.vehicle(d.long("vehicleid"))
        addProperty("productid", d.int("productid"))
        addProperty("productType", d.int("productType") ?: 1)
        addProperty("productnum", d.str("prodnum"))
        addProperty("objecid", d.long("vehicleid"))
        add("objecnickname", v?.get("nickname") ?: d.get("nickname"))
        add("licenseplatenum", v?.get("carno"))
        add("ownername", v?.get("ownername"))
        add("vin", v?.get("vin"))
        addProperty("isDeleted", d.bool("isdelete"))
        addDue(this, v)
    }

    /** Minutes left on the vehicle's service (negative once due); online renewal ends 30 days after the due date. */
    private fun addDue(o: JsonObject, v: JsonObject?) = Store.parseTime(v?.str("servicedue"))?.let { due ->
        val left = (due.time - System.currentTimeMillis()) / 60_000
        o.addProperty("serviceenddate", Store.time.format(due)); o.addProperty("expirtime", left); o.addProperty("expireFlag", left > -30 * 24 * 60)
    }

    /** "vid,prodnum" (or joined by & _ |) and "from|to" (or from&to). */
    private fun vidProd(s: String?): Pair<Long?, String?> = s.orEmpty().split(',', '&', '_', '|').let { it[0].trim().toLongOrNull() to it.getOrNull(1)?.trim() }
    private fun range(s: String?) = s.orEmpty().split('|', '&').let { Store.parseTime(it.getOrNull(0)) to endOf(it.getOrNull(1)) }

    /** A date-only end ("2026-12-16") is the end of that day. */
    private fun endOf(s: String?) = Store.parseTime(s)?.let { if (s!!.trim().matches(Regex("\\d{4}[-/]\\d{1,2}[-/]\\d{1,2}"))) java.util.Date(it.time + 86_399_999) else it }

    private fun inRange(time: String?, r: Pair<java.util.Date?, java.util.Date?>): Boolean {
        val t = Store.parseTime(time) ?: return false
        return (r.first == null || !t.before(r.first)) && (r.second == null || !t.after(r.second))
    }

    /** The named place nearest to (lat, lng), with its distance in metres. */
    fun nearestPlace(lat: Double, lng: Double): JsonObject? = store.objects("places").minByOrNull { distance(lat, lng, it) }?.let { p ->
        p.deepCopy().apply { addProperty("distance", distance(lat, lng, p).toInt()) }
    }

    private fun distance(lat: Double, lng: Double, p: JsonObject): Double {
        val r = 6371000.0
        val dLat = Math.toRadians(p.dbl("lat")!! - lat)
        val dLng = Math.toRadians(p.dbl("lng")!! - lng)
        val a = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.dbl("lat")!!)) * Math.sin(dLng / 2).let { it * it }
        return 2 * r * Math.asin(Math.sqrt(a))
    }

    /** The password as the app sends it: AES/CBC like share/util/EncryptUtil, or plain. */
    private fun passwordMatches(stored: String, sent: String): Boolean {
        if (stored == sent) return true
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec("REPLACE_WITH_KEY".toByteArray(), "AES"), IvParameterSpec("REPLACE_WITH_IV_".toByteArray()))
        return Base64.getEncoder().encodeToString(c.doFinal(stored.toByteArray())) == sent.trim()
    }

    /** A new consumer account; a unionid given binds its WeChat account. */
    private fun register(r: Req): Answer {
        val mobile = r["mobile"].orEmpty()
        return when {
            mobile.isEmpty() || r["password"].isNullOrEmpty() -> Answer(fail3(1, "手机号和密码不能为空"))
            store.obj("smsCodes").str(mobile) != r["code"] -> Answer(fail3(1, "验证码错误"))
            store.user(mobile) != null -> Answer(fail3(1, "该手机号已注册"))
            else -> {
                store.list("users").add(JsonObject().apply {
                    addProperty("id", store.nextId().toInt()); addProperty("mobile", mobile); addProperty("password", r["password"])
                    addProperty("name", mobile); addProperty("usertypeB", false); addProperty("usertypeC", true); addProperty("corpid", 12)
                    r["unionid"]?.takeIf { it.isNotEmpty() }?.let { addProperty("unionid", it) }
                })
                Answer(ok3())
            }
        }
    }

    private fun legacyUser(user: JsonObject) = JsonObject().apply {
        val token = UUID.randomUUID().toString()
        store.tokens[token] = user.int("id")!!
        addProperty("token", "Bearer $token"); addProperty("id", user.int("id"))
        add("employeeInfo", JsonObject().apply {
            addProperty("id", user.int("id")); addProperty("userid", user.int("id")); addProperty("corpid", user.int("corpid"))
            addProperty("employeename", user.str("name")); addProperty("mobile", user.str("mobile"))
        })
    }

    /** The OAuth answer of a login: a new token for [user]. */
    private fun userToken(user: JsonObject): Answer {
        val token = UUID.randomUUID().toString()
        store.tokens[token] = user.int("id")!!
        return Answer(JsonObject().apply {
            addProperty("status", 0); addProperty("access_token", token); addProperty("token_type", "bearer")
            addProperty("refresh_token", UUID.randomUUID().toString()); addProperty("expires_in", 86400)
            addProperty("userId", user.int("id")); addProperty("scope", "app"); addProperty("jti", token)
        })
    }

    private fun addYdsf(o: JsonObject, uid: Int?): JsonObject {
        val vid = o.long("VehicleId") ?: o.long("vehicleid")
        store.list("ydsf").removeAll { it.asJsonObject.long("VehicleId") == vid }
        val y = JsonObject().apply {
            addProperty("id", store.nextId())
            addProperty("VehicleId", vid)
            add("LngLat", o.get("LngLat") ?: o.get("lnglat"))
            add("Radius", o.get("Radius") ?: o.get("radius"))
            addProperty("IsDelete", "0")
            add("Remarks", o.get("Remarks"))
            addProperty("CreateDate", Store.now())
            addProperty("CreateBy", o.int("CreateBy") ?: uid ?: 0)
        }
        store.list("ydsf").add(y)
        return y
    }

    fun ydsfCommand(model: Int, data: JsonObject) {
        val vid = data.long("vehicleid")
        when (model) {
            1000, 1002 -> addYdsf(data, data.int("userid"))
            1001 -> store.list("ydsf").removeAll { it.asJsonObject.long("VehicleId") == vid }
        }
    }

    private fun dict(value: String?) = store.obj("dictionaries").getAsJsonArray(value ?: "") ?: JsonArray()

    private val routes: Map<String, (Req) -> Answer> = linkedMapOf(
        // ---- login (OAuth-style token, then the user's info) ----
        "auth/oauth/token" to { r ->
            val user = store.user(r["username"] ?: r["mobile"])
            val pwd = r["password"]
            if (user == null || pwd == null || !passwordMatches(user.str("password")!!, pwd))
                Answer(JsonObject().apply { addProperty("status", 400); addProperty("message", "用户名或密码错误") }, 400)
            else userToken(user)
        },
        // WeChat login: the code stands for the WeChat account, whose unionid is "wx-<code>"
        "useradmin/wechat/unionid" to { r ->
            val unionid = "wx-" + r["code"].orEmpty()
            if (store.objects("users").any { it.str("unionid") == unionid }) Answer(ok3(unionid))
            else Answer(fail3(-1, "微信未绑定账号").apply { addProperty("data", unionid) })
        },
        "auth/oauth/unionid" to { r ->
            store.objects("users").firstOrNull { it.str("unionid") == r["unionid"] }?.let { userToken(it) }
                ?: Answer(JsonObject().apply { addProperty("status", 400); addProperty("message", "微信未绑定账号") }, 400)
        },
        // ---- the legacy login screens (data.User: token and employee info) ----
        "api/user/login" to { r ->
            val user = store.user(r["mobile"])
            if (user == null || !passwordMatches(user.str("password")!!, r["password"].orEmpty())) Answer(fail(1, "用户名或密码错误"))
            else Answer(ok(legacyUser(user)))
        },
        "api/user/qqwxlogin" to { r ->
            val openid = r.params.entries.firstOrNull { it.key == "qq" || it.key == "wx" }?.let { "${it.key}:${it.value}" }
            val user = r["mobile"]?.let { store.user(it) }?.also { it.addProperty("openid", openid) }
                ?: store.objects("users").firstOrNull { openid != null && it.str("openid") == openid }
            if (user == null) Answer(fail(4001, "请验证手机号")) else Answer(ok(legacyUser(user)))
        },
        "api/user/resetpassword" to { r ->
            val user = store.user(r["mobile"])
            if (user == null || r["new_pwd"].isNullOrEmpty()) Answer(fail(1, "用户不存在")) else { user.addProperty("password", r["new_pwd"]); Answer(ok()) }
        },
        "useradmin/userinfo/registerFinancial" to { r -> register(r) },
        "useradmin/userinfo/register" to { r -> register(r) },
        "useradmin/userinfo/updatePassword" to { r ->
            val user = uid(r)?.let { store.userById(it) }
            when {
                user == null -> noUser
                !passwordMatches(user.str("password")!!, r["password"].orEmpty()) -> Answer(fail3(1, "原密码错误"))
                r["newpassword"].isNullOrEmpty() -> Answer(fail3(1, "密码不能为空"))
                else -> { user.addProperty("password", r["newpassword"]); Answer(ok3()) }
            }
        },
        "useradmin/userinfo/resetPassword" to { r ->
            val user = store.user(r["mobile"])
            when {
                user == null -> Answer(fail3(1, "用户不存在"))
                store.obj("smsCodes").str(r["mobile"]!!) != r["code"] -> Answer(fail3(1, "验证码错误"))
                r["password"].isNullOrEmpty() -> Answer(fail3(1, "密码不能为空"))
                else -> { user.addProperty("password", r["password"]); Answer(ok3()) }
            }
        },
        "useradmin/userinfo/validatePassword" to { r ->
            val user = uid(r)?.let { store.userById(it) }
            when {
                user == null -> noUser
                r["password"]?.let { passwordMatches(user.str("password")!!, it) } == true -> Answer(ok3(true))
                else -> Answer(fail3(1, "密码错误"))
            }
        },
        "useradmin/userinfo/getUserAllInfo" to { r ->
            val user = uid(r)?.let { store.userById(it) }
            if (user == null) noUser else Answer(ok3(JsonObject().apply {
                add("vpsSysUserinfo", user.copy("id", "name", "mobile", "usertypeB", "usertypeC"))
                add("customerinfoVO", JsonObject().apply {
                    addProperty("corpid", user.int("corpid")); addProperty("corpname", store.corp(user.int("corpid"))?.str("corpname"))
                })
            }))
        },
        // ---- vehicles (GisApi, GisAny, GisApi4, GisSlowApi) ----
        "api/basicdatainfo/getvehiclessimple" to { r ->
            val size = r.int("pagesize") ?: 1000
            val page = (r.int("index") ?: 1).coerceAtLeast(1)
            Answer(ok(store.vehiclesOf(uid(r) ?: -1).drop((page - 1) * size).take(size).map { simpleVehicle(it) }))
        },
        "api/basicdatainfo/getvehiclessimplebyfields" to { r ->
            // a condition "field=value" asks for that field's value, any other a keyword
            val field = r["condition"].orEmpty().split('=', limit = 2).takeIf { it.size == 2 }
            Answer(ok(store.vehiclesOf(uid(r) ?: -1).filter { if (field != null) it.str(field[0]) == field[1] else matches(it, r["condition"]) }.map { simpleVehicle(it) }))
        },
        "api/basicdatainfo/getvehiclessimplecount" to { r -> Answer(ok(store.vehiclesOf(uid(r) ?: -1).size)) },
        "api/basicdatainfo/getvehiclessimple_update" to { r ->
            val since = Store.parseTime(r["condition"])
            val all = store.vehiclesOf(uid(r) ?: -1).filter { v -> since == null || Store.parseTime(v.str("updatedate"))?.after(since) != false }
            Answer(ok(JsonObject().apply { add("addOrUpdate", tree(all.map { simpleVehicle(it) })); add("delete", JsonArray()) }))
        },
        "api/basicdatainfo/getvehiclessimple_toFile" to { r ->
            Answer(ok(store.vehiclesOf(uid(r) ?: -1).map { simpleVehicle(it) }))
        },
        "gisapiservice/user/onoffline" to { r ->
            val all = store.vehiclesOf(uid(r) ?: -1)
            val online = all.count { store.isOnline(it.long("id")!!) }
            val wanted = all.filter {
                when (r["status"]) { "1" -> store.isOnline(it.long("id")!!); "2" -> !store.isOnline(it.long("id")!!); else -> true } && matches(it, r["condition"])
            }
            val size = r.int("pagesize") ?: 20
            val page = (r.int("pagenum") ?: 0).coerceAtLeast(0) // zero-based
            Answer(ok(JsonObject().apply {
                add("vehicles", tree(wanted.drop(page * size).take(size).map { lastPos(it) }))
                add("vehicleIds", tree(wanted.map { it.long("id") }))
                addProperty("online", online); addProperty("offline", all.size - online); addProperty("total", all.size)
            }))
        },
        "gisapiservice/Vehicle/vehicledetails" to { r ->
            Answer(ok(r["vids"].orEmpty().split(',').mapNotNull { store.vehicle(it.trim().toLongOrNull()) }.map { lastPos(it) }))
        },
        "gisapiservice/Vehicle/vehicledetail" to { r ->
            store.vehicle(r.long("id"))?.let { Answer(ok(lastPos(it))) } ?: Answer(fail(1, "车辆不存在"))
        },
        "gisapiservice/Corp/corpstatistics" to { r ->
            val user = store.userById(uid(r))
            val corps = user?.let { store.corpTree(it.int("corpid")!!) } ?: emptySet()
            Answer(ok(corps.map { c ->
                val vs = store.objects("vehicles").filter { it.int("corpid") == c }
                JsonObject().apply {
                    addProperty("corpid", c); addProperty("corpname", store.corp(c)?.str("corpname"))
                    addProperty("vehicletotal", vs.size); addProperty("vehicleonlinetotal", vs.count { store.isOnline(it.long("id")!!) })
                    addProperty("updatetime", Store.now())
                }
            }))
        },
        "gisapiservice/Corp/corpdetail" to { r ->
            val user = store.userById(r.int("id"))
            if (user == null) Answer(fail(1, "用户不存在")) else Answer(ok(store.corpTree(user.int("corpid")!!).mapNotNull { store.corp(it) }))
        },
        "gisapiservice/Prod/proddetail" to { r ->
            val d = store.device(r["id"])
            val v = store.vehicle(d?.long("vehicleid"))
            if (d == null) Answer(fail(1, "设备不存在")) else Answer(ok(JsonObject().apply {
                add("proddata", prodData(d)); add("realdata", store.position(d.str("prodnum"))); add("basicdata", v?.let { basicData(it) })
            }))
        },
        "gisapiservice/Prod/sendcommand" to { r ->
            if (store.device(r["prodnum"]) == null) Answer(fail(1, "设备不存在")) else {
                store.list("commands").add(JsonObject().apply {
                    addProperty("prodnum", r["prodnum"]); addProperty("sendby", r["sendby"]); addProperty("ordercode", r["ordercode"]); addProperty("time", Store.now())
                })
                Answer(ok())
            }
        },
        "gisapiservice/Tag/gettag" to { r ->
            val corp = r.int("corpid")
            val corps = if (corp != null && corp > 0) store.corpTree(corp) else store.userById(uid(r))?.let { store.corpTree(it.int("corpid")!!) } ?: emptySet()
            val parent = r.int("tagid") ?: 0
            Answer(ok(store.objects("tags").filter { it.int("corpid") in corps && (parent <= 0 || it.int("parenttagid") == parent) }))
        },
        // ---- follow (watch) groups ----
        "api/follow/followvehicle" to { r ->
            val o = r.obj
            val vid = o.long("Vehicleid")
            if (store.vehicle(vid) == null) Answer(fail(1, "车辆不存在")) else {
                store.list("follows").add(JsonObject().apply {
                    addProperty("vehicleid", vid); addProperty("groupid", o.int("Groupid")); addProperty("userid", o.int("Createby")); add("remark", o.get("Remark"))
                })
                Answer(ok())
            }
        },
        "api/follow/queryfollowdata" to { r ->
            val u = uid(r)
            Answer(ok(store.objects("follows").filter { it.int("userid") == u }.mapNotNull { f ->
                val v = store.vehicle(f.long("vehicleid")) ?: return@mapNotNull null
                val g = store.objects("followGroups").firstOrNull { it.int("id") == f.int("groupid") }
                JsonObject().apply {
                    addProperty("id", v.long("id")); add("name", v.get("carno")); add("vin", v.get("vin")); add("owner", v.get("ownername"))
                    addProperty("pid", f.int("groupid") ?: 0); add("pname", g?.get("name")); add("remark", f.get("remark"))
                    addProperty("prodnum_us", store.devicesOf(v.long("id")!!).firstOrNull()?.str("prodnum"))
                }
            }))
        },
        "api/follow/removefollow" to { r ->
            val cond = r["condition"].orEmpty()
            val removed = store.list("follows").removeAll { f ->
                val vid = f.asJsonObject.long("vehicleid")!!
                store.devicesOf(vid).any { "$vid${it.str("prodnum")}" == cond } || cond == vid.toString() ||
                    cond == "$vid@${f.asJsonObject.int("groupid")}@${f.asJsonObject.int("userid")}" // the groups screen's vehicle@group@user
            }
            Answer(if (removed) ok() else fail(1, "未关注该车辆"))
        },
        "api/followgroup/addfollowgroup" to { r ->
            store.list("followGroups").add(JsonObject().apply {
                addProperty("id", store.nextId()); addProperty("Parentgroupid", 0); addProperty("name", r["Groupname"])
                addProperty("Createby", r["Createby"]); addProperty("Createdate", Store.now()); addProperty("Isdelete", "0")
            })
            Answer(ok())
        },
        "api/followgroup/getfollowgroups" to { r -> Answer(ok(store.objects("followGroups").filter { it.str("Createby") == r["id"] })) },
        // ---- fortification circle (Ydsf) and fences ----
        "api/ydsf/addydsf" to { r -> Answer(ok(addYdsf(r.obj, uid(r)))) },
        "api/ydsf/updateydsf" to { r -> Answer(ok(addYdsf(r.obj, uid(r)))) },
        "api/ydsf/getydsfbyvehicleid" to { r -> Answer(ok(store.objects("ydsf").firstOrNull { it.long("VehicleId") == r.long("id") })) },
        "api/ydsf/deleteefencebyvehicleid" to { r ->
            Answer(if (store.list("ydsf").removeAll { it.asJsonObject.long("VehicleId") == r.long("id") }) ok() else fail(1, "未设防"))
        },
        "api/dzwl/searchVEbyvehicleid" to { r ->
            val vid = r.long("condition")
            Answer(ok(store.objects("fences").filter { f -> f.getAsJsonArray("vehicleids")?.any { it.asLong == vid } == true }
                .map { JsonObject().apply { addProperty("EfenceId", it.int("ID")) } }))
        },
        "api/dzwl/getefencebyid" to { r ->
            store.objects("fences").firstOrNull { it.int("ID") == r.int("id") }?.let { Answer(ok(it)) } ?: Answer(fail(1, "围栏不存在"))
        },
        // ---- history, trips ----
        "api/vehiclesb/gethistorybyvehicleidandprodnum" to { r ->
            val (vid, prod) = vidProd(r["id"])
            val range = range(r["condition"])
            if (store.vehicle(vid) == null) Answer(fail(1, "车辆不存在")) else
                Answer(ok(store.objects("history").filter { it.long("vehicleid") == vid && (prod.isNullOrEmpty() || it.str("prodnum") == prod) && inRange(it.str("gpstime"), range) }
                    .sortedBy { Store.parseTime(it.str("gpstime")) }
                    .mapIndexed { i, p -> p.deepCopy().apply { addProperty("id", "${vid}_$i") } }))
        },
        "api/vehiclesb/getlastsegment" to { r ->
            val vid = r.long("vehicleid")
            Answer(ok(store.objects("trips").filter { it.long("vehicleid") == vid && (r["prodnum"].isNullOrEmpty() || it.str("prodnum") == r["prodnum"]) }
                .sortedByDescending { Store.parseTime(it.str("tripstarttime")) }.take(r.int("count") ?: 1)))
        },
        "api/vehiclesb/gethistorysegmentbyvehicleid" to { r ->
            val (vid, prod) = vidProd(r["id"])
            val range = range(r["condition"])
            Answer(ok(store.objects("trips").filter { it.long("vehicleid") == vid && (prod.isNullOrEmpty() || it.str("prodnum") == prod) && inRange(it.str("tripstarttime"), range) }
                .sortedByDescending { Store.parseTime(it.str("tripstarttime")) }))
        },
        // ---- alarms and settings ----
        "api/alarm/alarmparms" to { _ -> Answer(ok(store.objects("alarmTypes"))) },
        "api/alarm/getalarmtypesbyuserid" to { _ ->
            Answer(ok(store.objects("alarmTypes").map { JsonObject().apply { add("ID", it.get("ParamCode")); add("ParamName", it.get("ParamName")); add("Syslevel", it.get("Syslevel")) } }))
        },
        "api/user/getuserset" to { r ->
            val u = uid(r) ?: -1
            if (store.userById(u) == null) Answer(fail(1, "用户不存在")) else Answer(ok(store.userSettings(u)))
        },
        "api/user/setuserset_unified" to { r ->
            val u = uid(r) ?: -1
            if (store.userById(u) == null) Answer(fail(1, "用户不存在")) else {
                store.userSettings(u).addProperty(r["id"] ?: "alarm_messagepushway", r["condition"]); Answer(ok())
            }
        },
        "api/user/setwarnningtypeshow" to { r ->
            val u = uid(r) ?: -1
            if (store.userById(u) == null) Answer(fail(1, "用户不存在")) else {
                store.userSettings(u).addProperty("warnningtypeshow", r["condition"]); Answer(ok())
            }
        },
        "api/vehicledetectionparam/getvehicledetectionparam" to { _ -> Answer(ok(store.objects("gisSettings"))) },
        // ---- geocoding: getLocation (points "lng,lat" joined by "_") and v3/geocode/regeo (AMap web form) for the AMap search stand-in ----
        "gisapiservice/lbs/getLocation" to { r ->
            Answer(ok(r["location"].orEmpty().split('_').mapNotNull { point ->
                val ll = point.split(',').mapNotNull { it.trim().toDoubleOrNull() }
                if (ll.size < 2) null else JsonObject().apply { addProperty("point", point); addProperty("addr", nearestPlace(ll[1], ll[0])?.str("address")) }
            }))
        },
        "v3/geocode/regeo" to { r ->
            val ll = r["location"].orEmpty().split(',').mapNotNull { it.trim().toDoubleOrNull() }
            // AMap's web service needs a key and answers with info and infocode beside status.
            // This route instead answers any request without checking a key and sends neither info
            // nor infocode. It builds regeocode only from the stored place nearest to the point:
            // its address, its province, city and district, and one road named after the place.
            // Because location is "lng,lat", ll[1] is the latitude passed first to nearestPlace.
            val place = if (ll.size < 2) null else nearestPlace(ll[1], ll[0])
            Answer(JsonObject().apply {
                addProperty("status", if (place == null) "0" else "1")
                if (place != null) add("regeocode", JsonObject().apply {
                    addProperty("formatted_address", place.str("address"))
                    add("addressComponent", JsonObject().apply {
                        listOf("province", "city", "district").forEach { addProperty(it, place.str(it)) }
                    })
                    add("roads", JsonArray().apply { add(JsonObject().apply { addProperty("name", place.str("name")) }) })
                })
            })
        },
        // ---- dictionaries ----
        "basic/sysDictionaryData/query/byDictValue" to { r -> Answer(ok3(dict(r["dictvalue"]))) },
        "basic/sysDictionaryData/query/byDictValueAndDictName" to { r ->
            dict(r["dictvalue"]).map { it.asJsonObject }.firstOrNull { it.str("dictdataname") == r["dictname"] }
                ?.let { Answer(ok3(it.str("dictdatavalue"))) } ?: Answer(fail3(1, "字典不存在"))
        },
        "basic/sysDictionaryData/query/queryBannerByDictValue/anetu" to { r -> Answer(ok3(dict(r["dictvalue"]))) },
        "basic/sysDictionaryData/query/queryBannerByDictValue/lite" to { r -> Answer(ok3(dict(r["dictvalue"]))) },
        "basic/menu/getOtherServicesTree" to { _ -> Answer(ok3(store.list("servicesTree"))) },
        // ---- user centre: devices, vehicles, service dates ----
        "basic/stoProduct/getDevicesByuser" to { r ->
            val deleted = (r.int("isdelete") ?: 0) == 1
            val vids = store.vehiclesOf(uid(r) ?: -1).map { it.long("id") }.toSet()
            val items = store.objects("devices").filter { (it.long("vehicleid") in vids || it.int("userid") == uid(r)) && it.bool("isdelete") == deleted }.map { deviceItem(it) }
            Answer(paged3(items, r.int("page") ?: 1, r.int("limit") ?: 100))
        },
        "basic/stoProduct/getDevicesDetail" to { r ->
            val d = store.objects("devices").firstOrNull { it.int("productid") == r.int("produid") }
            val v = store.vehicle(r.long("vehicleid") ?: d?.long("vehicleid"))
            if (d == null) Answer(fail3(1, "设备不存在")) else Answer(ok3(JsonObject().apply {
                addProperty("productnum", d.str("prodnum")); addProperty("productid", d.int("productid"))
                add("ownername", v?.get("ownername")); add("ownermobile", v?.get("ownermobile"))
                add("vehicleinfo", v?.copy("id", "vin", "model", "createdate", "colorname", "enginenum")?.apply { add("licenseplatenum", v.get("carno")); add("tbc3", v.get("nickname")) })
            }))
        },
        // a consumer may bind a device that no vehicle holds, or one that was deleted (bound again)
        "basic/stoProduct/queryDevicesIsBindC" to { r -> Answer(ok3(store.device(r.path.substringAfterLast('/'))?.let { it.long("vehicleid") == null || it.bool("isdelete") } ?: false)) },
        "basic/stoProduct/queryDevicesIsBindB" to { r -> Answer(ok3(store.device(r.path.substringAfterLast('/'))?.let { it.long("vehicleid") == null } ?: false)) },
        "basic/stoProduct/deleteDevices" to { r ->
            val d = store.device(r.path.substringAfterLast('/'))
            if (d == null) Answer(fail3(1, "设备不存在")) else { d.addProperty("isdelete", 1); Answer(ok3()) }
        },
        "basic/vehicleinfo/addVehicleandProdFromC" to { r ->
            val u = uid(r)?.let { store.userById(it) }
            val o = r.obj
            val d = store.device(o.str("prodnum"))
            when {
                u == null -> noUser
                d == null || (d.long("vehicleid") != null && !d.bool("isdelete")) -> Answer(fail3(1, "设备不存在或已绑定"))
                // a deleted device bound again to the user's vehicle that it had (the app sends that vehicle's id)
                o.long("id") != null && o.long("id") == d.long("vehicleid") && store.vehicle(o.long("id"))?.int("ownerid") == u.int("id") -> {
                    val v = store.vehicle(o.long("id"))!!
                    listOf("licenseplatenum" to "carno", "vin" to "vin", "model" to "model", "ownername" to "ownername", "tbc3" to "nickname", "colorname" to "colorname", "enginenum" to "enginenum")
                        .forEach { (from, to) -> o.get(from)?.let { v.add(to, it) } }
                    v.addProperty("updatedate", Store.now())
                    d.addProperty("isdelete", 0)
                    Answer(ok3())
                }
                else -> {
                    val vid = store.nextId()
                    store.list("vehicles").add(JsonObject().apply {
                        addProperty("id", vid); addProperty("corpid", o.int("corpid") ?: u.int("corpid")); addProperty("ownerid", u.int("id"))
                        add("carno", o.get("licenseplatenum")); add("vin", o.get("vin")); add("model", o.get("model")); add("ownername", o.get("ownername"))
                        addProperty("ownermobile", u.str("mobile")); add("nickname", o.get("tbc3")); add("colorname", o.get("colorname")); add("enginenum", o.get("enginenum"))
                        addProperty("vehicletype", 0); addProperty("platflag", "2"); addProperty("updatedate", Store.now()); addProperty("createdate", Store.now())
                    })
                    d.addProperty("vehicleid", vid)
                    d.addProperty("isdelete", 0)
                    Answer(ok3())
                }
            }
        },
        "basic/vehicleinfo/updateVehicleandProdFromC" to { r ->
            val o = r.obj
            val v = store.vehicle(o.long("id"))
            if (v == null) Answer(fail3(1, "车辆不存在")) else {
                listOf("licenseplatenum" to "carno", "vin" to "vin", "model" to "model", "ownername" to "ownername", "tbc3" to "nickname", "colorname" to "colorname")
                    .forEach { (from, to) -> o.get(from)?.let { v.add(to, it) } }
                v.addProperty("updatedate", Store.now())
                Answer(ok3())
            }
        },
        "basic/vehicleinfo/addVehicleandProdFromB" to { r ->
            val o = r.obj
            val prods = o.getAsJsonArray("produList")?.map { it.asString } ?: emptyList()
            val devs = prods.map { store.device(it) }
            when {
                store.corp(o.int("corpid")) == null -> Answer(fail3(1, "机构不存在"))
                devs.any { it == null || it.long("vehicleid") != null } -> Answer(fail3(1, "设备不存在或已绑定"))
                else -> {
                    val vid = store.nextId()
                    store.list("vehicles").add(JsonObject().apply {
                        addProperty("id", vid); add("corpid", o.get("corpid")); add("carno", o.get("licenseplatenum")); add("vin", o.get("vin"))
                        add("model", o.get("model")); add("ownername", o.get("ownername")); add("ownermobile", o.get("mobile"))
                        addProperty("vehicletype", 1); addProperty("platflag", "1"); addProperty("updatedate", Store.now())
                    })
                    devs.forEach { it!!.addProperty("vehicleid", vid) }
                    Answer(ok3())
                }
            }
        },
        // data: whether the VIN may be added; msg: why not, or the mobile that must confirm by SMS (none here)
        "basic/vehicleinfo/query/vehiclevalid" to { r ->
            val known = store.objects("vehicles").any { it.str("vin") == r["vin"] }
            Answer(ok3(!known).apply { addProperty("msg", if (known) "该车架号已存在" else "") })
        },
        "basic/corporateinfo/query/CorporateInfo" to { r ->
            fun node(c: JsonObject): JsonObject = c.deepCopy().apply {
                addProperty("parentId", c.int("parentid"))
                add("children", tree(store.objects("corporates").filter { it.int("parentid") == c.int("id") }.map { node(it) }))
            }
            Answer(ok3(listOfNotNull(store.corp(r.int("corpid"))).map { node(it) }))
        },
        "basic/vehicleinfo/getByVehiIdIsDelete" to { r ->
            val vid = r.path.substringAfterLast('/').toLongOrNull()
            Answer(ok3(store.objects("devices").filter { it.long("vehicleid") == vid && it.bool("isdelete") }.map {
                JsonObject().apply { add("PRODNUM", it.get("prodnum")); add("PRODSPEC", it.get("prodspec")); add("ID", it.get("productid")) }
            }))
        },
        "basic/vehicleinfo/queryVehicleAndTag" to { r ->
            Answer(ok3(r["vehicleids"].orEmpty().split(',').mapNotNull { store.vehicle(it.trim().toLongOrNull()) }.map { v ->
                JsonObject().apply {
                    add("id", v.get("id"))
                    addDue(this, v)
                    add("tagList", tree(store.objects("tags").filter { it.int("tagid") == v.int("tagid") }))
                }
            }))
        },
        "basic/order/app/list" to { r ->
            val u = uid(r)?.let { store.userById(it) }
            if (u == null) noUser else {
                val soon = System.currentTimeMillis() + 30L * 24 * 3600 * 1000
                val due = store.vehiclesOf(u.int("id")!!).filter { (Store.parseTime(it.str("servicedue"))?.time ?: Long.MAX_VALUE) < soon }.map { v ->
                    val d = store.devicesOf(v.long("id")!!).firstOrNull()
                    val end = Store.parseTime(v.str("servicedue"))!!
                    JsonObject().apply {
                        addProperty("id", v.str("id")); addProperty("oldEndTime", Store.time.format(end)); add("vin", v.get("vin")); add("carNo", v.get("carno"))
                        // days left to the due date (negative: days past it)
                        addProperty("serviceExpiryNum", Math.ceil((end.time - System.currentTimeMillis()) / 86_400_000.0).toInt())
                        add("carModel", v.get("model")); addProperty("prodNum", d?.str("prodnum")); add("mobile", v.get("ownermobile"))
                        add("carOwner", v.get("ownername")); addProperty("productId", d?.int("productid") ?: 0)
                        addProperty("orderStatus", if (store.objects("payments").any { it.str("orderId") == v.str("id") && it.str("state") == "sent" }) "paying" else "wait_pay")
                    }
                }
                Answer(paged3(due, r.int("page") ?: 1, r.int("limit") ?: 20))
            }
        },
        // ---- car recorders (dash cams): devices of productType 2 that belong to the user ----
        "basic/aetDvr/getSnNum" to { _ -> Answer(ok3("DVR" + store.nextId())) },
        "basic/aetDvr/getAetDvrDetail" to { r ->
            store.objects("devices").firstOrNull { it.int("productid") == r.int("produid") && it.int("productType") == 2 }
                ?.let { Answer(ok3(it.toString())) } ?: Answer(fail3(1, "设备不存在"))
        },
        "basic/aetDvr" to { r ->
            val u = uid(r)?.let { store.userById(it) }
            val id = r.path.substringAfterLast('/').toIntOrNull() ?: r.int("id")
            val dvr = store.objects("devices").firstOrNull { it.int("productType") == 2 && it.int("productid") == id }
            when {
                u == null -> noUser
                r.method == "POST" -> {
                    store.list("devices").add(JsonObject().apply {
                        addProperty("productid", store.nextId().toInt()); addProperty("productType", 2); addProperty("prodnum", r["sn"])
                        addProperty("nickname", r["name"]); addProperty("userid", u.int("id"))
                    })
                    Answer(ok3())
                }
                dvr == null -> Answer(fail3(1, "设备不存在"))
                r.method == "DELETE" -> { store.list("devices").remove(dvr); Answer(ok3()) }
                else -> { dvr.addProperty("nickname", r["name"]); Answer(ok3()) }
            }
        },
        // ---- payment: records the order and makes WeChat's payment request for it; it stays unpaid (only WeChat's answer tells) ----
        "basic/pay/send" to { r ->
            val wx = store.obj("wechatPay")
            // In WeChat Pay's APP flow the prepayid comes from WeChat's unified order API for a
            // merchant order. Here it is "wx" plus a random UUID made on the spot, and no request
            // goes to WeChat. The parameters are still signed the way WeChat's APP form is (keys
            // sorted, "&key=" appended, MD5 as upper-case hex), but they name an order that WeChat
            // never issued.
            val req = sortedMapOf(
                "appid" to wx.getAsJsonObject("appIds").str(r.appType.orEmpty()), "partnerid" to wx.str("partnerId"),
                "prepayid" to "wx" + UUID.randomUUID().toString().replace("-", ""), "noncestr" to UUID.randomUUID().toString().replace("-", ""),
                "timestamp" to (System.currentTimeMillis() / 1000).toString(), "package" to "Sign=WXPay")
            val signed = req.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=" + wx.str("key")
            val sign = java.security.MessageDigest.getInstance("MD5").digest(signed.toByteArray()).joinToString("") { "%02X".format(it) }
            store.list("payments").add(JsonObject().apply {
                addProperty("orderId", r["orderId"]); addProperty("payType", r["payType"]); addProperty("prepayId", req["prepayid"]); addProperty("state", "sent")
            })
            Answer(ok3(JsonObject().apply {
                addProperty("orderId", r["orderId"]); addProperty("payType", r["payType"])
                addProperty("appId", req["appid"]); addProperty("partnerId", req["partnerid"]); addProperty("prepayId", req["prepayid"])
                addProperty("nonceStr", req["noncestr"]); addProperty("timeStamp", req["timestamp"]); addProperty("packageValue", req["package"]); addProperty("sign", sign)
            }))
        },
        "basic/pay/fail" to { r ->
            val id = r.path.substringAfterLast('/')
            val pay = store.objects("payments").lastOrNull { it.str("orderId") == id }
            if (pay == null) Answer(fail3(1, "订单不存在")) else { pay.addProperty("state", "failed"); Answer(ok3()) }
        },
        // ---- the test config server (debug builds): server sets at this stand-in (release address=address here), test accounts
        "testconfig/servers" to { _ ->
            val config = store.obj("testConfig")
            Answer(tree(config.getAsJsonArray("serverSets").map { it.asJsonObject }.map { set ->
                JsonObject().apply {
                    add("name", set.get("name"))
                    add("servers", tree(config.getAsJsonArray("releaseHosts").map { "${it.asString}=http://127.0.0.1:$port${set.str("path").orEmpty()}" }))
                }
            }))
        },
        "testconfig/remoteconfigs" to { _ ->
            Answer(tree(store.objects("users").map { u -> JsonObject().apply { add("name", u.get("name")); add("values", tree(listOf("${u.str("mobile")}@${u.str("password")}"))) } }))
        },
        // ---- version, car models, SMS, push, JT ----
        "admin/versioninfo/get" to { r ->
            val v = store.obj("appVersion")
            if (r["packagename"] != null && r["packagename"] != v.str("packagename")) Answer(fail(1, "没有该应用的版本")) else Answer(ok(v))
        },
        // PreLogin's check (util/VersionUtil): a page of the versions of that package and type
        "vasms-web/versionInfo" to { r ->
            val v = store.obj("appVersion")
            val found = listOf(v).filter { it.str("packagename") == r["packagename"] && (r["versiontype"] == null || it.str("versiontype") == r["versiontype"]) }
            Answer(ok(JsonObject().apply { addProperty("totalResult", found.size); addProperty("currentPage", 1); addProperty("totalPage", 1); add("records", tree(found)) }))
        },
        "product/ps/carBrandInfo/findList" to { _ -> Answer(ok300(store.objects("carBrands"))) },
        "product/ps/carSeriesInfo/findList" to { r -> Answer(ok300(store.objects("carSeries").filter { it.long("masterid") == r.long("masterid") })) },
        "product/ps/carTypeInfo/get/carType" to { r ->
            // the app asks with the chosen series' id
            store.objects("carTypes").firstOrNull { it.long("seriesid") == r.long("id") }?.let { Answer(ok300(it)) }
                ?: Answer(JsonObject().apply { addProperty("status", false); addProperty("code", 1); addProperty("msg", "车型不存在") })
        },
        "third-party/CarHistoryPricing/getCarHistoryPricing" to { r ->
            val asked = r.body?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
            Answer(ok300(asked.map { a -> store.objects("vehicles").firstOrNull { it.str("vin") == a.str("vin") }?.let { v -> a.deepCopy().apply { add("model", v.get("model")) } } ?: a }))
        },
        "useradmin/smsCode" to { r ->
            val mobile = r.path.substringAfterLast('/')
            val code = (100000 + (mobile.hashCode() and 0x7fffffff) % 900000).toString()
            store.obj("smsCodes").addProperty(mobile, code)
            Answer(ok3())
        },
        "useradmin/userinfo/authCode" to { r ->
            Answer(if (r["code"] != null && store.obj("smsCodes").str(r["mobile"] ?: "") == r["code"]) ok3() else fail3(1, "验证码错误"))
        },
        "zh/mc/api/v1/register" to { r ->
            store.list("pushRegistrations").add(r.obj)
            Answer(JsonObject().apply { addProperty("code", 0); addProperty("status", true); addProperty("msg", "成功"); addProperty("data", r.obj.str("account")) })
        },
        "GetFrequencySpan" to { _ -> Answer(ok(store.objects("frequencies"))) },
        "GetFrequencyByP" to { r ->
            val d = store.device(r["Prodnum"])
            if (d == null) Answer(fail(1, "设备不存在")) else Answer(ok(JsonObject().apply { addProperty("ReturnFrequency", d.int("frequency") ?: 30); addProperty("IsActive", true) }))
        },
        "SendFrequencyCommand" to { r ->
            val d = store.device(r["Prodnum"])
            if (d == null) Answer(fail(1, "设备不存在")) else { d.addProperty("frequency", r.int("SecondValue")); Answer(ok()) }
        },
        "GetPosType" to { r ->
            val p = store.device(r["prodNum"])?.let { store.position(it.str("prodnum")) }
            // the mode last set by command (BackTime in seconds): 30 smart, a day deep sleep, else fixed minutes
            val back = store.objects("commands").lastOrNull { it.str("prodnum") == r["prodNum"] && it.str("ordercode").orEmpty().startsWith("OrderSeting8013_bsj=BackTime:") }
                ?.str("ordercode")?.substringAfter(':')?.toIntOrNull()
            val mode = when (back) { null -> null; 30 -> 1; 86400 -> 999; else -> back / 60 }
            if (p == null) Answer(fail(1, "设备不存在")) else Answer(ok(mode ?: if (p.str("locationmode") == "GPS") 1 else 0))
        },
        "T_GetRecordingInfo" to { r ->
            Answer(ok(store.objects("recordings").filter { it.str("Prodnum") == r["prodNum"] }))
        },
    )
}
