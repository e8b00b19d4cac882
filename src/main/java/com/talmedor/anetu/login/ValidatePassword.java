/*
 * Serializable pair of a password and the id it belongs to.
 */
package com.talmedor.anetu.login;

import java.io.Serializable;

public class ValidatePassword implements Serializable {
    public String password;
    public int id;
}
