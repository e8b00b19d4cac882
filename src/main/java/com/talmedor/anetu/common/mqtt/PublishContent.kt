package com.talmedor.anetu.common.mqtt

import com.google.gson.annotations.SerializedName

/** The envelope of a publish: the sending client and the topic it is about. */
open class PublishContent(@SerializedName("topicname") private val topicName: String?) {
    @SerializedName("clientid")
    private var clientId: String? = null

    fun setClientId(clientId: String) {
        this.clientId = clientId
    }
}
