/*
 * Builds a push registration body that binds a client id to the logged-in user's id and mobile
 * number, with terminal type ANDROID.
 */
package com.talmedor.anetu.data;

import com.talmedor.anetu.share.user.BaseUser;

import java.io.Serializable;

public class PushRegister implements Serializable
{

    private String consumer;

    private String consumerName;

    private String account;

    private String terminalType = "ANDROID";


    public PushRegister(BaseUser loginUser, String clientId)
    {
        consumer = String.valueOf(loginUser.getId());
        consumerName = loginUser.getMobile();
        account = clientId;
    }


}
