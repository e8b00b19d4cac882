/*
 * Callback that handles one MQTT message received on the given topic name.
 */
package com.talmedor.anetu.common.interfaces;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/** 处理MQTT消息 */
public interface MqttMessageHandler {

	void handle(String topic, MqttMessage message);
}
