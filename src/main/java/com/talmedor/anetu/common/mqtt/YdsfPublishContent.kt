/*
 * Publish content that adds typed data and the model code, serialized as "topicmodel".
 */
package com.talmedor.anetu.common.mqtt

import com.google.gson.annotations.SerializedName

class YdsfPublishContent(contentTopic: String?) : PublishContent(contentTopic) {
    lateinit var data: YdsfData
    fun setTopicModel(model: YdsfModel) {
        topicModel = model.code
    }

    @SerializedName("topicmodel")
    private var topicModel = 0


}
