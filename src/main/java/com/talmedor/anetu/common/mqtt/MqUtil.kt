/*
 * Configures the app's MQTT client on top of MqttUtil: connection options, client id, and routing
 * of incoming topics to MessageParser. Vehicle position updates need both a subscription to each
 * vehicle topic and a publish telling the server which vehicles to push. Unsubscribing mirrors
 * this with a cancel publish for each vehicle. One instance is created lazily through Context.mq,
 * which sets MessageParser's Gson first. The file also has map helpers that turn a LatLng into an
 * address by reverse geocoding, either blocking or through a callback.
 */
package com.talmedor.anetu.common.mqtt

import android.app.Application
import android.content.Context
import android.provider.Settings

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.garrolia.dynamicserver.data.RemoteConfig
import com.garrolia.logswitch.LogSwitch
import com.garrolia.mqtt.IPublishTopic
import com.garrolia.mqtt.MqttMessageHandler
import com.garrolia.mqtt.MqttUtil
import com.talmedor.anetu.share.AppBase

import java.util.UUID

import org.eclipse.paho.client.mqttv3.MqttConnectOptions

/**
 * The default server is looked up in RemoteConfig.serverMap, falling back to the literal when
 * there is no entry.
 */
class MqUtil(private val app: Application, server:String = "tcp://mq.example:61613".let { RemoteConfig.serverMap[it] as String? ?: it }): MqttUtil(app, server) {
    override fun getMqttConnectOptions(): MqttConnectOptions {
        return MqttConnectOptions().apply {
            // This sets a persistent session with automatic reconnect. Paho counts the timeout and
            // keep-alive values in seconds.
            isCleanSession = false;
            connectionTimeout=20;
            keepAliveInterval=6;
            userName = "admin"
            password = "password".toCharArray()
            isAutomaticReconnect = true
        }
    }

    override fun publish(publishTopic: IPublishTopic, contentTopic:String?){
        publish(Publish(publishTopic, contentTopic))
    }


    // Implemented as a single publish on the LOGOUT topic.
    override fun unsubscribeAll() {
        publish(PublishTopic.LOGOUT)
    }

    fun subscribeAlarm(uid: Int) {
        subscribe(SubscribeTopic.ALARM, uid)
    }

    fun subscribeVehicle(vid:Number) = subscribeVehicle(listOf(vid))

    fun subscribeVehicle(vehicleIds: Collection<Number>) {
        // Returning early on an empty collection ensures deleteCharAt(0) below always removes a
        // leading '#'.
        if(vehicleIds.isEmpty()) return
        StringBuilder().let{ builder ->
            vehicleIds.forEach{ vid ->
                subscribe(SubscribeTopic.VEHICL_LAST_POSITION, vid)
                // With ids 3 and 7 this builds "#vehicle/3#vehicle/7"; dropping the first '#'
                // gives "vehicle/3#vehicle/7" as the batch content.
                builder.append('#').append("vehicle/").append(vid)
            }
            builder.deleteCharAt(0)
            publish(PublishTopic.VEHICL_LAST_POSITION_IN_BATCH, builder.toString())
        }
    }

    fun unsubscribeVehicle(vehicleIds: Collection<Number>) {
        vehicleIds.forEach {unsubscribeVehicle(it)}
    }

    // Calls subscribe with false for this vehicle, then publishes a cancel whose content is
    // "vehicle/<id>", the same form used in the batch request.
    fun unsubscribeVehicle(vehicleId:Number) {
        subscribe(SubscribeTopic.VEHICL_LAST_POSITION, vehicleId, false)
        publish(PublishTopic.CANCEL_SUBSCRIBE, SubscribeTopic.VEHICL_LAST_POSITION.getContent(vehicleId))
    }


    override fun createClientId(uid: Int): String {
        var androidId = Settings.System.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        // When no Android id is available, a random UUID without dashes is used, so the client id
        // then differs on each call, for example "anetuAndroid_5_<random>".
        if (androidId.isNullOrEmpty())
            androidId = UUID.randomUUID().toString().replace("-", "")
        return "anetuAndroid_${uid}_${androidId}"
    }

    override fun getMqttMessageHandler(topic: String): MqttMessageHandler? {
        return MessageParser.parse(topic)
    }

    // Subscribes to the YDSF topic, then publishes on GIS_SERVER_YDSF a YdsfPublishContent
    // carrying the action code and data. This content replaces the default content that Publish
    // builds.
    fun subscribeYdsf(action: YdsfModel, data: YdsfData) {
        subscribe(SubscribeTopic.YDSF)
        val content = YdsfPublishContent(null)
        val pubTopic = Publish(PublishTopic.GIS_SERVER_YDSF, null)
        pubTopic.publishContent = content
        content.data = data
        content.setTopicModel(action)
        publish(pubTopic)
    }

}

/**
 * This lazy top-level delegate shares one MqUtil across every Context receiver, built from the
 * application context.
 */
val Context.mq: MqUtil by lazy {
    MessageParser.gson = AppBase.gson
    MqUtil(AppBase.context.applicationContext as Application).apply {
        isDebug = LogSwitch.isLogOpen(this)
    }
}

/**
 * Java-callable accessor exported as mqOf.
 */
@JvmName("mqOf") fun Context.getMq() = mq


fun LatLng.toLatLonPoint(): LatLonPoint {
    return LatLonPoint(latitude, longitude)
}



/**
 * 根据经度和纬度返回地址
 * 必须放在子线程,或者asyn=true
 */
fun LatLng.fetchAddress(context: Context, mode: String = GeocodeSearch.AMAP, callback: ((String) -> Unit)) {
    // 逆转地里编码,坐标转具体地址
    this.fetchAddress(GeocodeSearch(context), mode, true, callback)
}

/**
 * 根据经度和纬度返回地址
 * 必须放在子线程,或者asyn=true
 */
fun LatLng.fetchAddress(geocodeSearch: GeocodeSearch, mode: String = GeocodeSearch.AMAP, asyn: Boolean = false, callback: ((String) -> Unit)?= null): String {
    // 逆转地里编码,坐标转具体地址
    val query = RegeocodeQuery(toLatLonPoint(), 500f, mode)
    // Async mode returns an empty string at once and hands the address, or an empty string when
    // none is found, to the callback, which is required in this mode.
    return if(asyn){
        geocodeSearch.setOnGeocodeSearchListener(object :GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, p1: Int) {
                callback!!.invoke(result?.regeocodeAddress?.formatAddress ?: "")
            }
            override fun onGeocodeSearched(r: GeocodeResult?, p1: Int) {}
        })
        geocodeSearch.getFromLocationAsyn(query)
        ""
    }else{
        // Blocking lookup; returns an empty string when no address is found.
        geocodeSearch.getFromLocation(query)?.formatAddress ?: ""
    }

}
