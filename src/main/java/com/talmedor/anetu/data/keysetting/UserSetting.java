/*
 * Preference keys for user data, plus helpers that store a user and wipe user-scoped data when the
 * account changes.
 */
package com.talmedor.anetu.data.keysetting;

import android.content.Context;

import com.garrolia.xintent.preferences.XPreferences;
import com.talmedor.anetu.data.DataBuffer;
import com.talmedor.anetu.data.User;

public enum UserSetting {
    user, dataLastUpdateDate, selectedVehicleIds;

    /** 添加了用户信息前操作
     * @param user 有效的用户  */
    public static void updateUser(Context context,User user){
        final User userFromSetting = XPreferences.get(context,UserSetting.user, User.class);
        // If no user is stored or the stored id differs, cached data and every key of this enum
        // are cleared first.
        if(userFromSetting==null || userFromSetting.getUserId()!=user.getUserId()){
            onUserChanged(context);
        }
        // The write comes after the clear, so the new user is kept.
        XPreferences.set(context,UserSetting.user,user);
    }

    public static void onUserChanged(Context context){
        DataBuffer.onUserChanged();
        XPreferences.clear(context,UserSetting.class);
    }



}
