package com.talmedor.anetu.customer.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ThirdWebPage implements Serializable {

    public String name;
    @SerializedName("icon")
    public String imageUrl;
    @SerializedName("url")
    public String pageUrl;
    /**
     * type 0 is a web page and 1 a KF5 page; any other value matches neither check.
     */
    private int type;
    public List<ThirdWebPage> children;
    private String component;

    public boolean isWebPage(){
        return type == 0;
    }

    public boolean isKF5Page(){
        return type == 1;
    }

    //should show the map?
    public boolean isShowMap(){
        // Exact match here, while needLogin below matches as a substring.
        return component!=null && component.equals("locationflag");
    }

    //还没登录不可用
    public boolean needLogin(){
        return component!=null && component.contains("needLogin");
    }
}
