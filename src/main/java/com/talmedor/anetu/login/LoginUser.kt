/*
 * Holds a mobile number with optional pwd and unionid as a Serializable value.
 */
package com.talmedor.anetu.login

import java.io.Serializable

data class LoginUser(val mobile: String, val pwd: String? = null, val unionid: String? = null) : Serializable
