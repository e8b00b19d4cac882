/*
 * Wraps a Paho Android MQTT client for one server, ties its session to a user id, and reconnects
 * when connectivity broadcasts report a usable network. Public calls go through the private
 * subscribe, publish and connect methods. These act at once when the client is connected;
 * otherwise they record the work in subscribeTasks and publishTasks, which startTask replays from
 * connectComplete. shouldConnect gates both queuing and reconnection, and shutdown clears it.
 * connect(userId) must run before the subscribe, publish or shutdown calls, since the lateinit
 * client is only created there.
 */
package com.talmedor.anetu.common.util

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.Log

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.talmedor.anetu.common.data.MqttTopic
import com.talmedor.anetu.common.data.YdsfData

import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttUtil constructor(private val app: Application, private val server:String) {

    val TAG: String = MqttUtil::class.java.simpleName

    companion object {
        /**
         * A clean session means the broker keeps no subscriptions between connects, which is why
         * subscribeTasks are replayed after each connectComplete. Automatic reconnect lets Paho
         * restore the link itself, which also ends in connectComplete. Timeout is 10 s and
         * keep-alive is 5 s.
         */
        private fun getMqttConnectOptions(): MqttConnectOptions {
            val options = MqttConnectOptions()
            options.isCleanSession = true
            options.connectionTimeout = 10
            options.keepAliveInterval = 5
            options.userName = "admin"
            options.setPassword("password".toCharArray())
            options.isAutomaticReconnect = true;
            return options
        }

    }

    private val gson = Gson()
    /**
     * Refreshed only by netReceiver; it starts true so the first connect attempt is not blocked
     * before any broadcast arrives.
     */
    var isNetworkOk = true;
    private var clientId:String? = null
    private lateinit var client: MqttAndroidClient
    private var shouldConnect = true
    /**
     * Topics to resubscribe after every connect; entries are added only while shouldConnect is
     * true, and without duplicates.
     */
    private val subscribeTasks = mutableListOf<String>()
    /**
     * Publishes requested while disconnected; startTask drains them.
     */
    private val publishTasks = mutableListOf<PublishTask>()
    private var netReceiverRegistered = false

    /**
     * Reading client before connect(userId) has set it throws; the catch turns that, and any
     * client error, into false.
     */
    private fun isConnected() = try {
        client.isConnected
    } catch (e: Exception) {
        false
    }

    private val mqttConnectListener = object :IMqttActionListener {
        override fun onSuccess(t: IMqttToken) {
            Log.i(TAG, "连接成功")
        }
        // Retries with the existing client unless shutdown cleared shouldConnect; a failed retry
        // ends here again, so attempts repeat until one succeeds.
        override fun onFailure(t: IMqttToken, e: Throwable) {
            Log.i(TAG, "连接断开: ${e.message}")
            e.printStackTrace()
            if(shouldConnect) {
                connect(false)
            }
        }
    }
    private val mqttCallback = object : MqttCallbackExtended {
        override fun connectComplete(reconnect: Boolean, serverURI: String) {
            Log.i(TAG, "connectComplete $reconnect: $serverURI")
            startTask()
        }

        // Routed to the handler that MqttTopic.parse resolves for the topic; a null result drops
        // the message.
        override fun messageArrived(topic: String, message: MqttMessage) {
            Log.i(TAG, "$topic :$message")
            MqttTopic.parse(topic)?.handler?.handle(topic, message)
        }

        override fun deliveryComplete(t: IMqttDeliveryToken) {
            Log.i(TAG, "deliveryComplete ${t.topics?.firstOrNull()}: ${t.message}")
        }

        override fun connectionLost(e: Throwable?) {
            Log.i(TAG, "connectionLost ${e?.message}")
            e?.printStackTrace() ?: println("connectionLost with null Throwable")
        }
    }

    /**
     * shouldConnect is cleared first so nothing below queues work or triggers reconnects; the
     * LOGOUT publish runs before disconnect, so it is only sent if the client is still connected.
     */
    fun shutdown(context:Context) {
        Log.i(TAG, "shutdown")
        shouldConnect = false
        subscribeTasks.clear()
        publishTasks.clear()
        unsubscribeAll()
        disconnect()
        unregisterNetReceiver(context)
    }

    /**
     * Resubscribes every remembered topic, then sends queued publishes; a task is removed only if
     * the client was connected when it was sent, so the rest stay queued.
     */
    private fun startTask() {
        subscribeTasks.forEach {
            subscribe(it)
        }
        val iterator  = publishTasks.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            if(isConnected()) {
                publish(task.topic, task.req)
                iterator.remove()
            }
        }
    }

    /**
     * Example: the first call with 7 finds clientId null, which differs from "anetuAndroid_7", so
     * force is true and a new client is built. Repeating 7 reuses the client. Calling with 8
     * disconnects the old session first.
     */
    fun connect(userId:Int){
        var force = false
        shouldConnect = false

        if (isNewUserId(userId)){
            if(clientId != null) {
                disconnect()
            }
            clientId = createCid(userId)
            force = true
        }

        connect(force)

    }

    private fun isNewUserId(userId: Int) =
        this.clientId != createCid(userId)

    private fun createCid(userId: Int) = "anetuAndroid_$userId"

    /**
     * The topic is recorded before the connection check, so one requested while offline is
     * subscribed at the next connectComplete; QoS is 1.
     */
    private fun subscribe(topic:String){
        Log.i(TAG, "subscribe $topic")
        if(shouldConnect) {
            if(!subscribeTasks.contains(topic))
                subscribeTasks.add(topic)
        }

        try {
            if(isConnected())
                client.subscribe(topic, 1)
        }catch (e:MqttException){
            e.printStackTrace()
        }
    }

    /**
     * Wraps the string in a Request carrying the current clientId, serialized under the keys
     * clientid and topicname.
     */
    private fun publish(topic:MqttTopic, msg:String?){
        val request = Request()
        request.clientId = clientId
        request.topicName = msg

       publish(topic, request)
    }


    /**
     * When not connected and shouldConnect is false, as after shutdown, the request is neither
     * sent nor queued.
     */
    private fun publish(topic: MqttTopic, request: MqttRequest) {
        try {
            if(isConnected()){
                val msg = gson.toJson(request)
                client.publish(topic.topic, msg.toByteArray(), 1, false)
            }else if(shouldConnect){
                publishTasks.add(PublishTask(topic, request))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Removed from subscribeTasks even when offline, so it is not replayed on the next connect.
     */
    private fun unsubscribe(topic:String){
        Log.i(TAG, "unsubscribe $topic")
        subscribeTasks.remove(topic)
        try {
            if(isConnected()){
                client.unsubscribe(topic)
            }
        }catch (e:MqttException){
            e.printStackTrace()
        }
    }


    /**
     * force releases the old client and builds a fresh one for the current clientId; without it
     * the existing client is reused. It returns early when already connected or when the last
     * broadcast reported no network, leaving netReceiver to retry.
     */
    private fun connect(force:Boolean){
        registerNetReceiver(app)
        if(force){
            releaseClient()
            client = MqttAndroidClient(app, server, clientId)
            client.setCallback(mqttCallback)
        }
        shouldConnect = true
        if(isConnected()) return

        if(!isNetworkOk) return
        try{
            Log.i(TAG, "start connect Mqtt")
            client.connect(getMqttConnectOptions(), app, mqttConnectListener)
        } catch (e: MqttException) {
            Log.i(TAG, "connect MqttException ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * On the first forced connect client is not yet initialized, so the access throws and is
     * caught here.
     */
    private fun releaseClient() {
        try {
            client.close()
            client.unregisterResources()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterNetReceiver(context: Context) {
        if(!netReceiverRegistered)
            return
        netReceiverRegistered = false
        context.applicationContext.unregisterReceiver(netReceiver)
    }

    /**
     * The flag keeps repeated connect calls from registering the receiver more than once per
     * instance.
     */
    @Synchronized
    private fun registerNetReceiver(context: Context) {
        if(netReceiverRegistered)
            return
        netReceiverRegistered = true
        val netFilter = IntentFilter()
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.applicationContext.registerReceiver(netReceiver, netFilter)
    }

    /**
     * No active network counts as not OK.
     */
    private fun isNetworkOk(context: Context): Boolean {
        val cm = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isAvailable
    }

    /**
     * clientId is cleared even when not connected, so the next connect(userId) always counts as a
     * new user and forces a new client; the disconnect quiesce timeout is 10 s.
     */
    private fun disconnect() {
        try {
            clientId = null
            if (isConnected()) {
                client.disconnect(10000L)
            }
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    fun subscribeVehicle(vehicleId: Number) {
        subscribeVehicle(listOf(vehicleId))
    }

    /**
     * Example: ids [3, 5] subscribe vehicle/3 and vehicle/5 and build "#vehicle/3#vehicle/5".
     * Dropping the first char gives "vehicle/3#vehicle/5", sent as one batch request. An empty
     * list returns early because deleteCharAt(0) would fail on an empty builder.
     */
    fun subscribeVehicle(vehicleIds: List<Number>){
        if(vehicleIds.isEmpty()) return
        val mqttUrls = StringBuilder()
        vehicleIds.forEach {
            val topic = "vehicle/$it"
            mqttUrls.append('#').append(topic)
            subscribe(topic)
        }

        mqttUrls.deleteCharAt(0)
        publish(MqttTopic.VEHICL_LAST_POSITION_IN_BATCH, mqttUrls.toString())
    }

    fun unsubscribeVehicle(vehicleIds: List<Number>) {
        vehicleIds.forEach {
            unsubscribeVehicle(it)
        }
    }


    /**
     * Drops the local subscription, then publishes the topic name to CANCEL_SUBSCRIBE.
     */
    fun unsubscribeVehicle(vehicleId: Number) {
        val topic = "vehicle/$vehicleId"
        unsubscribe(topic)
        publish(MqttTopic.CANCEL_SUBSCRIBE, topic)
    }

    private fun unsubscribeAll() {
        // The cast selects the String overload, giving a Request with only clientId set.
        publish(MqttTopic.LOGOUT, null as String?)
    }

    fun subscribeAlarm(userid:Int){
        subscribe(getAlarmTopic(userid))
    }

    private fun getAlarmTopic(userid: Int) = "alarm/$userid"


    private class Request : MqttRequest{
        @SerializedName("clientid")
        internal var clientId:String? = null
        @SerializedName("topicname")
        internal var topicName:String? = null
    }

    interface MqttRequest

    private class PublishTask(val topic: MqttTopic, val req:MqttRequest)

    /**
     * Unlike the vehicle calls, the request object is published as is rather than wrapped in
     * Request.
     */
    fun subscribeYdsf(request: YdsfData.Request) {
        subscribe(MqttTopic.GIS_SERVER_YDSF.topic)
        publish(MqttTopic.GIS_SERVER_YDSF, request)
    }

    /**
     * Each connectivity change refreshes isNetworkOk and, unless shut down, retries connect with
     * the existing client; connect returns at once if already connected.
     */
    private val netReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            isNetworkOk = isNetworkOk(context)
            if(shouldConnect && isNetworkOk) {
                connect(false)
            }
        }
    }
}
