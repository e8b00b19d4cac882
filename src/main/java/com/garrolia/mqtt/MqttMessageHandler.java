package com.garrolia.mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/** Handles the messages that arrive on a topic. */
public interface MqttMessageHandler {
    void handle(MqttMessage message);
}
