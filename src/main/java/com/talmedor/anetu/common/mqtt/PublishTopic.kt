/*
 * Lists the server command topics the client publishes to; getTopic returns each entry's fixed
 * name.
 */
package com.talmedor.anetu.common.mqtt

import com.garrolia.mqtt.IPublishTopic

enum class PublishTopic(private val topicName: String) : IPublishTopic {
    CANCEL_SUBSCRIBE("cancelsubscribe"),
    VEHICL_LAST_POSITION_IN_BATCH("vehiclerealtimedataarr"),
    LOGOUT("shutdown"),
    GIS_SERVER_YDSF("gisserverydsf")
    ;

    override fun getTopic(): String {
        return topicName
    }
}
