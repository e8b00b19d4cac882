/*
 * The three ways to log in: WeChat, mobile or account.
 */
package com.talmedor.anetu.share.data

enum class LoginType {
    WECHAT, MOBILE, ACCOUNT
}
