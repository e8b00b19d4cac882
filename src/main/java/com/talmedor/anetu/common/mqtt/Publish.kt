/*
 * Wraps a publish topic and a PublishContent for MqttUtil. init stamps the client id into the
 * content, and getContent serializes it with a shared Gson instance.
 */
package com.talmedor.anetu.common.mqtt

import com.garrolia.mqtt.IPublish
import com.garrolia.mqtt.IPublishTopic
import com.google.gson.Gson

class Publish(private val publishTopic: IPublishTopic, contentTopic: String?) : IPublish {
    var publishContent = PublishContent(contentTopic)
    override fun init(clientId: String) {
        publishContent.setClientId(clientId)
    }

    override fun getContent(): String {
        return gson.toJson(publishContent)
    }

    override fun getTopic(): String {
        return publishTopic.topic
    }

    companion object {
        val gson = Gson()
    }
}
