package com.garrolia.mqtt;

/** A topic subscribed to; data, when given, narrows it (e.g. to one vehicle). */
public interface ISubscribeTopic {
    String getContent(Object data);
}
