/*
 * Topics the client subscribes to. getContent gives the bare name for null data, otherwise
 * name/data, e.g. "vehicle/12".
 */
package com.talmedor.anetu.common.mqtt

import com.garrolia.mqtt.ISubscribeTopic

/**
 * 订阅
 */
enum class SubscribeTopic(private val topic: String) : ISubscribeTopic {
    ALARM("alarm"),
    VEHICL_LAST_POSITION("vehicle"),
    YDSF("gisserverydsf")
    ;

    override fun getContent(data: Any?): String {
        return if(data==null) topic else "$topic/$data"
    }
}
