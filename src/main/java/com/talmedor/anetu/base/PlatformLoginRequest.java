/*
 * Collects the form fields of a third-party login request through chained setters. openId keys the
 * id by the enum name of the login type. Setting the same key twice keeps only the last value.
 */
package com.talmedor.anetu.base;

import android.support.annotation.NonNull;

import com.talmedor.anetu.data.LoginType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlatformLoginRequest implements Serializable{
    private Map<String,String>map=new HashMap<>();

    public PlatformLoginRequest openId(LoginType from,String openid){
        map.put(from.name(),openid);
        return this;
    }

    public PlatformLoginRequest token(String token){
        map.put("token",token);
        return this;
    }

    public PlatformLoginRequest mobile(String mobile){
        map.put("mobile",mobile);
        return this;
    }

    @NonNull
    public Map<String, String> getFieldMap() {
        // The live map is returned, so changes made by the caller reach this request.
        return map;
    }
}
