/*
 * Holds one banner's image URL, optional web URL and WeChat-code flag.
 */
package com.talmedor.anetu.customer.util

data class Banner(val imageUrl: String, val webUrl: String?, val isWeChatCode: Boolean)
