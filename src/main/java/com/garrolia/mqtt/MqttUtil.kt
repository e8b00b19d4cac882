/*
 * Base class around a Paho MqttAndroidClient. Subclasses supply connect options, per-topic message
 * handlers, publish and unsubscribeAll, while this class owns the client lifecycle and offline
 * queuing. connect(userId) rebuilds the client when the user id changes and starts an asynchronous
 * connect. subscribe and publish act at once when connected and otherwise queue into
 * offlineSubscribe and publishTasks; each connectComplete resubscribes the recorded subscriptions
 * and then drains both queues. shutdown clears state and sets shouldConnect to false, which makes
 * later subscribe, publish and private connect calls do nothing until connect(userId) runs again.
 */
package com.garrolia.mqtt

import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import java.util.UUID
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

abstract class MqttUtil(private val app: Application, private val server: String) {
    /**
     * Assigned only in connect(clientChanged = true); isConnected checks isInitialized before
     * touching it.
     */
    private lateinit var client: MqttAndroidClient

    companion object {
        val TAG: String = MqttUtil::class.java.simpleName
        /**
         * Created once per class load and shared by all instances, so every client id in one
         * process carries the same token.
         */
        private val uuid = UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * Turns on logging and the multi-thread check done by showCurrentThreadId.
     */
    var isDebug = false

    private val context: Context
        get() = app.applicationContext

    private var clientId: String? = null
    private var userId: Int? = null

    // 是否正在连接
    private var connecting = false
    private var mqttToken: IMqttToken? = null

    private fun isConnected(): Boolean {
        return try {
            // Any exception from the client is treated as not connected.
            if (::client.isInitialized) client.isConnected else false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 连接成功监听器
     */
    private val mqttConnectListener: IMqttActionListener = object : IMqttActionListener {
        override fun onSuccess(iMqttToken: IMqttToken) {
            // Clearing the flag on both success and failure lets a later connect call try again.
            connecting = false
            if (isDebug) {
                Log.i(TAG, "连接成功")
                // This records the current thread through ErrorUtil and checks it against other
                // recent connects.
                showCurrentThreadId()
            }
        }

        override fun onFailure(iMqttToken: IMqttToken, throwable: Throwable) {
            connecting = false
            if (isDebug) {
                Log.i(TAG, "连接断开: " + throwable.message)
                throwable.printStackTrace()
            }
        }
    }

    /**
     * MQTT连接回调
     */
    private val mqttCallback: MqttCallbackExtended = object : MqttCallbackExtended {
        override fun connectComplete(reconnect: Boolean, serverURI: String) {
            if (isDebug) {
                Log.i(TAG, "connectComplete $reconnect: $serverURI")
                showCurrentThreadId()
            }
            // Recorded subscriptions are sent first, and only then are the queued offline requests
            // and publishes flushed.
            resubscribe()
            this@MqttUtil.startOfflineTask()
        }

        override fun messageArrived(topic: String, message: MqttMessage) {
            if (isDebug) {
                Log.i(TAG, "$topic :$message")
            }
            try {
                // A null handler means the message is ignored, and handler exceptions are caught
                // here instead of reaching the client callback.
                getMqttMessageHandler(topic)?.handle(message)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun deliveryComplete(iMqttDeliveryToken: IMqttDeliveryToken) {
            if (isDebug) {
                Log.i(TAG, "deliveryComplete " + iMqttDeliveryToken.message)
            }
        }

        override fun connectionLost(throwable: Throwable?) {
            if (isDebug) {
                Log.i(TAG, "connectionLost " + throwable?.message)
                throwable?.printStackTrace() ?: println("connectionLost with null Throwable")
            }
        }
    }

    /**
     * Identity is the topic content plus the subscribe/unsubscribe flag; content is computed once
     * from topic.getContent(data) when the object is built.
     */
    private class Subscribe(topic: ISubscribeTopic, data: Any?, val isSubscribe: Boolean = true) {
        val content: String = topic.getContent(data)

        override fun toString(): String {
            return content
        }

        override fun hashCode(): Int {
            // For content "a/b", a subscribe hashes "a/btrue" and an unsubscribe hashes
            // "a/bfalse", so the two are distinct set entries.
            return (content + isSubscribe).hashCode()
        }

        override fun equals(other: Any?): Boolean {
            // Two Subscribe values are equal when their hashCode values match.
            return (other is Subscribe) && other.hashCode() == hashCode()
        }
    }

    /**
     * Only subscribe entries added after a successful client.subscribe; resubscribe replays them
     * after a reconnect.
     */
    private val subscribed: MutableSet<Subscribe> = mutableSetOf()
    /**
     * Subscribe or unsubscribe requests made while disconnected, replayed by startOfflineTask.
     */
    private val offlineSubscribe: MutableSet<Subscribe> = mutableSetOf()
    private val publishTasks: MutableList<IPublish> = mutableListOf()

    private fun startOfflineTask() {
        val it = offlineSubscribe.iterator()
        while (it.hasNext()) {
            val subscribe = it.next()

            // If the client is still disconnected, subscribe finds this entry already queued and
            // leaves the set unchanged, so the iterator stays valid.
            this.subscribe(subscribe)

            // A queued subscribe is dropped once it shows up in subscribed; a queued unsubscribe
            // is dropped when subscribed holds no equal entry.
            if (subscribe.isSubscribe) {
                if (subscribed.contains(subscribe)) {
                    it.remove()
                }
            } else {
                if (!subscribed.contains(subscribe)) {
                    it.remove()
                }
            }
        }

        val tasks = publishTasks.iterator()
        while (tasks.hasNext()) {
            val publish = tasks.next()
            // Each queued publish is sent and removed only while connected; if the connection
            // drops, the rest stay queued for the next connectComplete.
            if (isConnected()) {
                publish(publish)
                tasks.remove()
            }
        }
    }

    private fun resubscribe() {
        // filter makes a copy, so subscribe can add to subscribed while this loop runs.
        subscribed.filter { it.isSubscribe }.forEach { subscribe(it) }
    }


    /**
     * ## 描述
     * 连接MQTT
     */
    fun connect(userId: Int) {
        // For example, connect(5) followed by connect(5) keeps the same client and only reconnects
        // if needed, while connect(7) then disconnects and builds the id "<package>_<uuid>_7".
        var clientChanged = false
        if (this.userId == null || this.userId != userId) {
            if (clientId != null) {
                // 如果client id发生了改变，那么先断开连接
                disconnect()
            }
            this.userId = userId
            clientId = createClientId(userId)
            clientChanged = true
        }

        // Turns connecting back on after a shutdown.
        shouldConnect = true
        connect(clientChanged)
    }

    /**
     * Created on first use by showCurrentThreadId.
     */
    private var errorUtil: ErrorUtil? = null

    private fun showCurrentThreadId() {
        val threadId = Thread.currentThread().id
        Log.i(TAG, "currentThreadId $threadId")
        if (errorUtil == null) {
            errorUtil = ErrorUtil(context)
        }

        errorUtil!!.checkError()
    }

    /**
     * Subclasses may override; by default the package name, the per-process uuid and userId are
     * joined with underscores.
     */
    open fun createClientId(userId: Int): String {
        return app.packageName + "_" + uuid + "_" + userId
    }

    private var shouldConnect = true

    private fun connect(clientChanged: Boolean) {
        if (!shouldConnect) return

        // The old client's resources are released before it is replaced; errors there are only
        // printed, so the new client is still created.
        if (clientChanged) {
            if (::client.isInitialized) {
                try {
                    client.unregisterResources()
                    client.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            client = MqttAndroidClient(context, server, clientId)
            client.setCallback(mqttCallback)
        }

        // Connects only when not already connected, a client id exists and no attempt is in
        // progress.
        if (!isConnected() && clientId != null && !connecting) {
            connecting = true
            try {
                if (isDebug) {
                    Log.i(TAG, "start connect Mqtt")
                }
                // The connect is asynchronous; its result arrives at mqttConnectListener, and
                // connectComplete then runs through mqttCallback.
                mqttToken = client.connect(getMqttConnectOptions(), context, mqttConnectListener)
            } catch (e: Exception) {
                // Reset so that a failed start does not block later attempts.
                connecting = false
                if (isDebug) {
                    Log.i(TAG, "connect MqttException " + e.message)
                    e.printStackTrace()
                }
            }
        }
    }

    abstract fun getMqttConnectOptions(): MqttConnectOptions

    abstract fun getMqttMessageHandler(topic: String): MqttMessageHandler?

    private fun subscribe(subscribe: Subscribe) {
        // After shutdown, requests are neither sent nor queued.
        if (!shouldConnect) {
            return
        }

        if (isDebug) {
            Log.i(TAG, "subscribing " + subscribe.content + ", isSubscribe:" + subscribe.isSubscribe)
        }
        if (isConnected()) {
            try {
                val content = subscribe.content
                if (subscribe.isSubscribe) {
                    if (isDebug) {
                        Log.i(TAG, "subscribe $content")
                    }
                    // Subscribes with QoS 0.
                    client.subscribe(content, 0)
                    subscribed.add(subscribe)
                } else {
                    if (isDebug) {
                        Log.i(TAG, "unsubscribe $content")
                    }
                    client.unsubscribe(content)
                    // Removes every recorded subscribe with this content, whatever data built it.
                    subscribed.removeAll { it.isSubscribe && it.content == content }
                }
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        } else if (!offlineSubscribe.contains(subscribe)) {
            offlineSubscribe.add(subscribe)
        }
    }

    /**
     * Called by shutdown while shouldConnect is still true, so the subclass's unsubscribe calls
     * still pass the check in subscribe.
     */
    abstract fun unsubscribeAll()


    /**
     * ## 描述
     * 订阅MQTT
     */
    fun subscribe(topic: ISubscribeTopic, data: Any? = null, isSubscribe: Boolean = true) {
        subscribe(Subscribe(topic, data, isSubscribe))
    }

    /**
     * ##　描述
     * 发布MQTT
     */
    abstract fun publish(
        publishTopic: IPublishTopic, // 必传
        contentTopic: String? = null
    )

    fun publish(p: IPublish) {
        try {
            if (isConnected()) {
                // clientId is non-null here, because a connected client exists only after
                // connect(userId) has set it; init receives it before content and topic are read.
                p.init(clientId!!)
                val content = p.content
                val topic = p.topic

                // Publishes with QoS 2, not retained.
                client.publish(topic, content.toByteArray(), 2, false)
            } else if (shouldConnect) {
                // 离线，先缓存起来
                publishTasks.add(p)
            }
        } catch (e: Exception) {
            // A publish that throws is only printed and is not queued.
            e.printStackTrace()
        }
    }

    private fun disconnect() {
        try {
            if (isConnected()) {
                client.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shutdown() {
        if (isDebug) {
            Log.i(TAG, "shutdown mqttService")
        }
        // Local state is cleared first, then unsubscribeAll runs before shouldConnect is turned
        // off, and only then is the client disconnected and the service stopped.
        subscribed.clear()
        publishTasks.clear()
        unsubscribeAll()
        shouldConnect = false
        disconnect()

        // Stops the Paho MqttService that the Android client binds to.
        app.stopService(Intent(app, MqttService::class.java))
    }
}
