package com.garrolia.mqtt;

/** A topic published to. */
public interface IPublishTopic {
    String getTopic();
}
