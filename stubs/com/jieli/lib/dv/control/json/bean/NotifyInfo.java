// Stand-in for the Jieli DV SDK's NotifyInfo (com.jieli.lib.dv.control), which no registry serves:
// one message of the device, a topic, an error type (0 = none) and text parameters.
package com.jieli.lib.dv.control.json.bean;

import androidx.collection.ArrayMap;

public class NotifyInfo {
    private String topic;
    private int errorType;
    private final ArrayMap<String, String> params = new ArrayMap<>();

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public ArrayMap<String, String> getParams() {
        return params;
    }

    public void setParams(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return "NotifyInfo{topic=" + topic + ", errorType=" + errorType + ", params=" + params + "}";
    }
}
