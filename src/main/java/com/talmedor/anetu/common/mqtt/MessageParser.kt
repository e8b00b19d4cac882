/*
 * Maps incoming MQTT topics to handlers that parse the JSON payload with Gson and post the result
 * on the default EventBus. parse returns the handler of the first entry whose topic string is
 * contained in the incoming topic, or null when none matches. The shared gson must be assigned
 * before any message is handled.
 */
package com.talmedor.anetu.common.mqtt

import com.garrolia.mqtt.MqttMessageHandler
import com.google.gson.Gson
import com.talmedor.anetu.common.data.AlarmMessageMQ
import com.talmedor.anetu.common.data.VehicleLastPos
import com.talmedor.anetu.common.data.VehicleLastPositionMessage

import org.eclipse.paho.client.mqttv3.MqttMessage
import org.greenrobot.eventbus.EventBus

@Suppress("UNINITIALIZED_ENUM_COMPANION")
enum class MessageParser(val topic:String, val handler: MqttMessageHandler) {
    VEHICL_LAST_POSITION_RESPONSE("vehicle", {
        message->
        val pos = gson.fromJson(message.toString(), VehicleLastPos::class.java)
        // Messages without a vehicle id are dropped and nothing is posted.
        val vid = pos.data?.basicData?.vehicleId
        if(vid!=null){
            EventBus.getDefault().post(VehicleLastPositionMessage().also {
                it.lastPos = pos
                it.vehicleId = vid
            })
        }
    }),
    ALARM("alarm", {
        message ->
        val am = gson.fromJson(message.toString(), AlarmMessageMQ::class.java)
        EventBus.getDefault().post(am)
    })
    ;
    companion object{
        private val topics = values()
        fun parse(topic: String):MqttMessageHandler?{
            topics.forEach {
                // This is a substring match, so a topic such as "vehicle/12" selects the "vehicle"
                // entry.
                if(topic.contains(it.topic)){
                    return it.handler
                }
            }
            return null
        }
        /**
         * Assigned by the Context.mq initializer before the client is built; reading it earlier
         * throws.
         */
        lateinit var gson: Gson
    }
}
