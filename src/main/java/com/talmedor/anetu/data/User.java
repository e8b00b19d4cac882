/*
 * Holds the current user in one shared instance. load reads the stored copy from preferences and
 * copies it into that instance. save writes the instance back. Getters read from employeeInfo and
 * fall back to defaults when it is absent. A user is valid when its user id is nonzero, and logged
 * in when it also has a non-empty token.
 */
package com.talmedor.anetu.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garrolia.xintent.preferences.XPreferences;
import com.talmedor.anetu.base.App;
import com.talmedor.anetu.data.keysetting.UserSetting;

import java.io.Serializable;

public class User implements Serializable {

    private static final int INVALID_ID=0;

    /**
     * Because it is static, this instance is never part of the serialized form.
     */
    public static final transient User it=new User();

    /** 用户token  */
    public String token;
    public int id;
    public String photoFile;

    private EmployeeInfo employeeInfo;

    /**
     * With null input, a valid user is reset by copying from a fresh empty User. An already
     * invalid user is left as it is.
     */
    public void update(@Nullable User user){
        if(user==null){
            if(!isValid())return;
            user=new User();
        }
        App.helper.loadData(user,this,User.class);
    }

    public static User load(Context context){
        User user= XPreferences.get(context,UserSetting.user,User.class);
        it.update(user);
        return it;
    }

    public void save(Context context){
        XPreferences.set(context,UserSetting.user,this);
    }

    /** @see #load(Context) */
    @Deprecated
    public static User getInstance(){
        return it;
    }

    public int getCorpId() {
        return employeeInfo!=null?employeeInfo.corpid:0;
    }

    public int getUserId() {
        return employeeInfo!=null?employeeInfo.getUserid():0;
    }

    public int getEmployeeId(){
        return employeeInfo!=null?employeeInfo.getId():0;
    }
    @Nullable
    public String getName() {
        // Without employee info a fixed string is returned. A null employee name still yields
        // null.
        return employeeInfo!=null?employeeInfo.getEmployeename():"\u6211";
    }

    @Nullable
    public String getPhoto(){
        return employeeInfo!=null?employeeInfo.getHeadiconpath():null;
    }

    @NonNull
    public String getMobile() {
        if(employeeInfo!=null) {
            return App.helper.null2empty(employeeInfo.getMobile());
        }
        return "";
    }

    /** 用户姓名的姓 */
    public String getFamilyName(){
        String name=getName();
        // Takes the first character, so an empty name throws here.
        return name!=null?name.substring(0,1):"\u6211";
    }

    /** 是否是一个有效的User对象  */
    public boolean isValid(){
        return getUserId() !=INVALID_ID;
    }

    public boolean isLogin(){
        return !TextUtils.isEmpty(token) && isValid();
    }

    public void logout(Context context) {
        // Only the token is cleared, so isValid can stay true while isLogin turns false.
        token=null;
        save(context);
    }
}
