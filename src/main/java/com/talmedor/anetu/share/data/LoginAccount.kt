/*
 * Name and password pair, made Serializable so it can be stored or passed along.
 */
package com.talmedor.anetu.share.data

import java.io.Serializable

class LoginAccount(val name: String, val pwd: String) : Serializable {
}
