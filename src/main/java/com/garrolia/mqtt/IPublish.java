package com.garrolia.mqtt;

/**
 * A message to publish: init gets the client id before content and topic are read.
 */
public interface IPublish {
    void init(String clientId);

    String getContent();

    String getTopic();
}
