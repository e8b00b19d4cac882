/*
 * Immutable body of a password reset request holding a mobile number and the new password.
 */
package com.talmedor.anetu.data;

import java.io.Serializable;

public class ResetPasswordJson implements Serializable
{
    private final String mobile;

    private final String new_pwd;

    public ResetPasswordJson(String mobile, String new_pwd)
    {
        this.mobile = mobile;
        this.new_pwd = new_pwd;
    }

}
