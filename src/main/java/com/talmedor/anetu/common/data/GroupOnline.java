/*
 * Message carrying per-company online counts for a user and topic model, with plain getters and
 * setters.
 */
package com.talmedor.anetu.common.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupOnline implements Serializable {
    private String topicmodel;
    private String user;
    private List<CorpOnline> data;

    public String getTopicmodel() {
        return topicmodel;
    }

    public void setTopicmodel(String topicmodel) {
        this.topicmodel = topicmodel;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns a new empty list when data is unset, so adding to that result stores nothing in this
     * object.
     */
    public List<CorpOnline> getData() {
        return data == null ? new ArrayList<CorpOnline>() : data;
    }

    public void setData(List<CorpOnline> data) {
        this.data = data;
    }
}
