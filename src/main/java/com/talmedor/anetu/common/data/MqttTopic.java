/*
 * Maps incoming MQTT topic strings to known topics and, for some of them, decodes the payload.
 * parse checks every constant and picks the one whose topic text is the longest substring of the
 * input. handler is null for topics that have no decoding. Both handlers read the message text as
 * JSON with one shared Gson and post the result on the default EventBus.
 */
package com.talmedor.anetu.common.data;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.talmedor.anetu.common.interfaces.MqttMessageHandler;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * 所有MQTT topic
 */
public enum MqttTopic{

	/** 取消订阅某个车的实时数据 */
	CANCEL_SUBSCRIBE("cancelsubscribe"),

	/** 被订阅车的最后位置、状态 */
	VEHICL_LAST_POSITION("vehiclerealtimedata"),

	/** 批量订阅响应 */
	VEHICL_LAST_POSITION_IN_BATCH("vehiclerealtimedataarr"),

	/** 单车最后位置响应，topic中第二段为车辆id */
	VEHICL_LAST_POSITION_RESPONSE("vehicle", new MqttMessageHandler() {

		@Override
		public void handle(String topicName, MqttMessage message) {
			VehicleLastPos lastPos = MqttTopic.gson.fromJson(message.toString(),VehicleLastPos.class);
			// Gson returns null for an empty payload, so nothing is posted then, or when the data
			// part is missing.
			if (lastPos != null && lastPos.getData() != null){
				VehicleLastPositionMessage msg = new VehicleLastPositionMessage();
				msg.lastPos = lastPos;
				// The second segment after splitting on '/' is the vehicle id, so a topic name of
				// vehicle/42 gives 42. A missing or non-numeric segment throws.
				String[] start = topicName.split("/");
				msg.vehicleId = Integer.parseInt(start[1]);
				EventBus.getDefault().post(msg);
			}
		}
	}),

	/** 登录和登录成功后返回的topic */
	LOGIN("login"),

	/** 退出 */
	LOGOUT("shutdown"),

	/** 报警信息 */
	ALARM("alarm",new MqttMessageHandler() {

		@Override
		public void handle(String topicName, MqttMessage message) {
			AlarmMessageMQ alarm = MqttTopic.gson.fromJson(message.toString(),AlarmMessageMQ.class);
			EventBus.getDefault().post(alarm);

		}
	}),

	/** 应答式服务器信息 */
	GIS_SERVER_YDSF("gisserverydsf");

	private static final Gson gson = new Gson();

	public final String topic;
	public final MqttMessageHandler handler;

	MqttTopic(String topic){
		this(topic,null);
	}

	MqttTopic(String topic, @Nullable MqttMessageHandler handler){
		this.topic = topic;
		this.handler = handler;
	}

	/**
	 * values() is cached because each call to it clones the array.
	 */
	private static final MqttTopic[] topics= MqttTopic.values();

	/** 根据topic字符串查找{@link MqttTopic}枚举 */
	@Nullable
	public static MqttTopic parse(String topic){
		// Stays null, and so is returned as null, when no known topic text occurs in the input.
		MqttTopic found = null;
		for (MqttTopic mqttTopic : topics) {
			// Substring match; the longest contained topic wins, so for example
			// "vehiclerealtimedataarr" resolves to VEHICL_LAST_POSITION_IN_BATCH.
			if (topic.contains(mqttTopic.topic)
					&& (found == null || mqttTopic.topic.length() > found.topic.length())){
				found = mqttTopic;
			}
		}
		return found;
	}


}
