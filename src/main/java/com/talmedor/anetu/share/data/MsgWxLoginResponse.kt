/*
 * Message object carrying a single code string, which may be null.
 */
package com.talmedor.anetu.share.data

class MsgWxLoginResponse(val code: String?) {
}
