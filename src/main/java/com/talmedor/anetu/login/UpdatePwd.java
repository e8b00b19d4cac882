/*
 * Serializable holder of the current and new password plus an id; applicationtype defaults to "D".
 */
package com.talmedor.anetu.login;

import java.io.Serializable;

public class UpdatePwd implements Serializable {
    public String password;
    public String newpassword;
    public int id;
    public String applicationtype = "D";
}
